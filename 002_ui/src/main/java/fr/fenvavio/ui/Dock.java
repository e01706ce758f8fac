package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;

import javax.swing.JComponent;

import fr.fenvavio.ui.Components.JLabelImage;

/**
 * The dock at the bottom of a screen: its buttons in a row, over a translucent rounded background.
 */
public class Dock extends JComponent {
	private static final long serialVersionUID = 327L;

	public Dock() {
		setLayout(new GridLayout(1, 0, 4, 0));
	}

	public void addJLabel(JLabelImage label) {
		add(label);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(new Color(0, 0, 0, 160));
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		g2.setColor(Color.GRAY);
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 20, 20);
		g2.dispose();
	}
}
