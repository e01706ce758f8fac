/*
 * Pairs one GeneralPath with two independent flags read by DrawComponent: fill paints its inside
 * and stroke its outline; with both false the path is drawn neither way.
 */
package fr.fenvavio.ui.Components;

import java.awt.geom.GeneralPath;

/**
 * Un tracé d'un élément DRAW, rempli et/ou contouré.
 */
public class DrawComponentPathData {

	private GeneralPath generalPath;
	private boolean fill;
	private boolean stroke;

	public GeneralPath getGeneralPath() {
		return generalPath;
	}

	public void setGeneralPath(GeneralPath generalPath) {
		this.generalPath = generalPath;
	}

	public boolean isFill() {
		return fill;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	public boolean isStroke() {
		return stroke;
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}
}
