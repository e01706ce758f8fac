package fr.fenvavio.ui.stack.view;

import fr.fenvavio.ui.stack.model.ElementModel;

/**
 * An element on its way from one stack to another: it is shown outside the stacks, and knows where it starts
 * (xi, yi, widthi, heighti) and where it ends (xf, yf, widthf, heightf).
 */
public class IndependantElementPanel extends ElementPanel {
	private static final long serialVersionUID = 1L;

	private final int xi;
	private final int xf;
	private final int yi;
	private final int yf;
	private final int widthi;
	private final int widthf;
	private final int heighti;
	private final int heightf;

	public IndependantElementPanel(ElementModel elementModel, int xi, int xf, int yi, int yf, int widthi, int widthf, int heighti, int heightf) {
		super(elementModel);
		this.xi = xi;
		this.xf = xf;
		this.yi = yi;
		this.yf = yf;
		this.widthi = widthi;
		this.widthf = widthf;
		this.heighti = heighti;
		this.heightf = heightf;
	}

	public int getXi() {
		return xi;
	}

	public int getXf() {
		return xf;
	}

	public int getYi() {
		return yi;
	}

	public int getYf() {
		return yf;
	}

	public int getWidthi() {
		return widthi;
	}

	public int getWidthf() {
		return widthf;
	}

	public int getHeighti() {
		return heighti;
	}

	public int getHeightf() {
		return heightf;
	}
}
