package fr.fenvavio.ui.train.view.wagon;

import java.awt.Color;

/**
 * The three colours of a wagon: its body, its text and its shade.
 */
public class ColorTuple {

	private final Color c0;
	private final Color c1;
	private final Color c2;

	public ColorTuple(Color c0, Color c1, Color c2) {
		this.c0 = c0;
		this.c1 = c1;
		this.c2 = c2;
	}

	public Color getC0() {
		return c0;
	}

	public Color getC1() {
		return c1;
	}

	public Color getC2() {
		return c2;
	}
}
