/*
 * Gradient label that paints a two-colour gradient, either behind its content or in its text, by
 * installing one of two custom UI delegates. The four colour fields hold the gradient ends, and
 * the colour setters push them into whichever gradient delegate is installed. Only setOpaque
 * installs a delegate, so the gradient appears only after setOpaque has been called.
 */
package fr.fenvavio.ui.Components;

import java.awt.Color;

public class GradientLabel extends JLabelImage {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * All four colours start black, so until the colour setters run, both gradients are flat
	 * black.
	 */
	private Color backgroundStartColor;
	private Color backgroundEndColor;
	private Color foregroundStartColor;
	private Color foregroundEndColor;
	
	public GradientLabel() {
		super();
		backgroundStartColor = Color.BLACK;
		backgroundEndColor = Color.BLACK;
		foregroundStartColor = Color.BLACK;
		foregroundEndColor = Color.BLACK;
	}

	@Override
	public void setForeground(Color fg1) {
		// A single colour becomes both ends, so red gives a flat red-to-red gradient.
		setForeground(fg1, fg1);
	}
	
	public void setForeground(Color fg1, Color fg2) {
		// This compares identity, so the superclass call is skipped only when this exact Color
		// object is already set.
		if (super.getForeground() != fg1) {
			super.setForeground(fg1);
		}
		setForegroundStartColor(fg1);
		setForegroundEndColor(fg2);

		if (getUI() instanceof GradientLabelUI) {
			updateGradientUI();
		}
		if (getUI() instanceof GradientBackgroundUI) {
			updateGradientBackgroundUI();
		}
	}
	
	private void updateGradientUI() {
		GradientLabelUI ui = (GradientLabelUI) getUI();
		ui.setStartColor(getForegroundStartColor());
		ui.setEndColor(getForegroundEndColor());
	}
	
	private void updateGradientBackgroundUI() {
		GradientBackgroundUI ui = (GradientBackgroundUI) getUI();
		ui.setStartColor(getBackgroundStartColor());
		ui.setEndColor(getBackgroundEndColor());
	}
	
	@Override
	public void setBackground(Color bg1) {
		setBackground (bg1, bg1);
	}
	
	public void setBackground(Color bg1, Color bg2) {
		if (super.getBackground() != bg1) {
			super.setBackground(bg1);
		}
		setBackgroundStartColor(bg1);
		setBackgroundEndColor(bg2);
		
		if (getUI() instanceof GradientBackgroundUI) {
			updateGradientBackgroundUI();
		}
	}
	
	@Override
	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);
		if (isOpaque) {
			if (getUI() instanceof GradientBackgroundUI) {
				updateGradientBackgroundUI();
			} else {
				// The delegate is built from the stored colours, so colours set before the first
				// setOpaque call take effect here.
				setUI(new GradientBackgroundUI(backgroundStartColor, backgroundEndColor));
			}	
		} else  {
			if (getUI() instanceof GradientLabelUI) {
				updateGradientUI();
			} else {
				// A non-opaque label gets a gradient in its text, taken from the foreground
				// colours.
				setUI(new GradientLabelUI(foregroundStartColor, foregroundEndColor));
			}
		}
	}

	public Color getBackgroundStartColor() {
		return backgroundStartColor;
	}

	public void setBackgroundStartColor(Color backgroundStartColor) {
		this.backgroundStartColor = backgroundStartColor;
	}

	public Color getBackgroundEndColor() {
		return backgroundEndColor;
	}

	public void setBackgroundEndColor(Color backgroundEndColor) {
		this.backgroundEndColor = backgroundEndColor;
	}

	public Color getForegroundStartColor() {
		return foregroundStartColor;
	}

	public void setForegroundStartColor(Color foregroundStartColor) {
		this.foregroundStartColor = foregroundStartColor;
	}

	public Color getForegroundEndColor() {
		return foregroundEndColor;
	}

	public void setForegroundEndColor(Color foregroundEndColor) {
		this.foregroundEndColor = foregroundEndColor;
	}
	
	
}
