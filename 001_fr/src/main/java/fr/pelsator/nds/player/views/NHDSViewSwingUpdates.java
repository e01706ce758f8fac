package fr.pelsator.nds.player.views;

import fr.fenvavio.ui.TrafficLights;
import fr.pelsator.nds.player.objects.RectNhdsLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class NHDSViewSwingUpdates {

    public static void updateNLA(final TrafficLights component, final Font font, final String text, final Color foreground,
			final Rectangle bounds, final String tooltips, final TrafficLights.Mode state) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

					// set the font style
					if (font != null) {
						component.setFont(font);
					}
					// set the text
					if (text != null) {
						component.setText(text);
					}
					// set the foreground color
					if (foreground != null) {
						component.setForeground(foreground);
					}
					// set the bounds
					if (bounds != null) {
						component.setBounds(bounds);
					}
					// set the tooltip
					if (tooltips != null) {
						component.setToolTipText(tooltips);
					}
					
					component.setState(state);
					
					if (!component.isVisible()) {
						component.setVisible(true);
					}
			}
		});
	}
	/**
     * 
     * Updates the details page component
     * 
     * @param component the component to update
     * @param font the font
     * @param bounds the bounds
     * @param ha the horizontal alignment
     * @param ht  the horizontal text position
     * @param va the vertical alignment
     * @param vt the vertical text position
     * @param bg the background color
     * @param fg the foreground color
     * 
     */
	public static void updateDetailsPage(final JComponent component, final Font font,
			final Rectangle bounds, final int ha, final int ht, final int va, final int vt,
			final Color bg, final Color fg) {
		
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// set the bounds
				if (bounds != null) {
					component.setBounds(bounds);
				}
				// set the font style
				if (font != null) {
					component.setFont(font);
				}
				// set the horizontal alignment
				if (component instanceof JLabel) {
					JLabel jl = ((JLabel)component);
					jl.setHorizontalAlignment(ha);
					// set the horizontal text position
					jl.setHorizontalTextPosition(ht);
					// set the vertical alignment
					jl.setVerticalAlignment(va);
					// set the vertical text position
					jl.setVerticalTextPosition(vt);
				}
				// set the foreground color
				if (fg != null) {
					component.setForeground(fg);
				}
				// set the background color
				if (bg != null) {
					component.setBackground(bg);
				}

			}
		});
	}
	
	public static void updateDetail(final JComponent component, final Rectangle bounds) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// set the bounds
				if (bounds != null) {
					component.setBounds(bounds);
				}
			}
		});
	}

	public static void updateNHDSRect(final JComponent component, final Color bg1, final Color bg2, final Color fg1, final Color fg2) {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (component instanceof RectNhdsLabel) {
					component.setBackground(bg1);
					((RectNhdsLabel)component).setBackground(bg1, bg2);
					((RectNhdsLabel)component).setForeground(fg1, fg2);
					component.repaint();
				}
				
			}
			
		});
	}
	
	public static void updateNHDSRect(final JComponent component, final Font font,
			final Rectangle bounds, final int ha, final int ht, final int va, final int vt,
			final Color bg, final Color fg, final boolean opaque) {
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				// set the horizontal alignment
				if (component instanceof RectNhdsLabel) {
					((RectNhdsLabel)component).setHorizontalAlignment(ha);
					// set the horizontal text position
					((RectNhdsLabel)component).setHorizontalTextPosition(ht);
					// set the vertical alignment
					((RectNhdsLabel)component).setVerticalAlignment(va);
					// set the vertical text position
					((RectNhdsLabel)component).setVerticalTextPosition(vt);
					((RectNhdsLabel)component).setOpaque(opaque);
				}
				// set the font style
				if (font != null) {
					component.setFont(font);
				}
				// set the bounds
				if (bounds != null) {
					component.setBounds(bounds);
				}
				// set the foreground color
				if (fg != null) {
					component.setForeground(fg);
				}
				// set the background color
				if (bg != null) {
					component.setBackground(bg);
				}

				component.setVisible(true);
			}
		});
	}
}
