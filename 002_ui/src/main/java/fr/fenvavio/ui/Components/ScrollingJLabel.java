/*
 * A Swing timer moves an inner label 2 pixels left every 30 ms, with no layout manager. Once the
 * label has fully left, it goes back to the right edge. The timer stops when the component is
 * removed and restarts when it is added.
 */
package fr.fenvavio.ui.Components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Texte qui défile de droite à gauche, en boucle, tant qu'il est affiché.
 */
public class ScrollingJLabel extends JComponent {
	private static final long serialVersionUID = 324L;

	private static final int STEP_PX = 2;
	private static final int STEP_MS = 30;

	private final JLabel label = new JLabel();
	private final Timer timer = new Timer(STEP_MS, e -> scroll());

	public ScrollingJLabel() {
		setLayout(null);
		add(label);
		timer.start();
	}

	public void setText(String text) {
		label.setText(text);
		fitLabel();
	}

	public String getText() {
		return label.getText();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		label.setFont(font);
		fitLabel();
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		label.setForeground(fg);
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	private void fitLabel() {
		// The width is the text's full preferred width, so the whole text scrolls and not just the
		// visible part.
		label.setSize(label.getPreferredSize().width, Math.max(getHeight(), label.getPreferredSize().height));
	}

	private void scroll() {
		if (!isShowing()) {
			return;
		}
		int x = label.getX() - STEP_PX;
		// With width 200 and a 300-pixel label starting at 0, the reset comes at x = -302, and the
		// label re-enters from 200.
		if (x + label.getWidth() < 0) {
			x = getWidth();
		}
		label.setBounds(x, 0, label.getWidth(), getHeight());
	}
}
