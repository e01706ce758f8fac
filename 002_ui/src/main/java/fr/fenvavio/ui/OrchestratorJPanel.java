/*
 * A widget that shows server-sent HTML text as a white label inside the NDS widget frame. The
 * label sits top-aligned and is re-placed inside the frame's inner area whenever the bounds are
 * updated.
 */
package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import fr.fenvavio.ui.widget.Widget;

/**
 * The orchestrator widget: an HTML text sent by the server, in the NDS widget frame.
 */
public class OrchestratorJPanel extends Widget {
	private static final long serialVersionUID = 326L;

	private final JLabel bodyText = new JLabel();

	public OrchestratorJPanel() {
		super(TYPE_ORCHESTRATOR);
		bodyText.setVerticalAlignment(SwingConstants.TOP);
		bodyText.setForeground(Color.WHITE);
		add(bodyText);
	}

	public JLabel getBodyText() {
		return bodyText;
	}

	@Override
	protected void updateBounds() {
		super.updateBounds();
		Rectangle inner = getInnerContentSize();
		// The label is inset 5 px on every side of the inner area, so an inner width of 200 gives
		// a label 190 px wide starting at x + 5.
		bodyText.setBounds(inner.x + 5, inner.y + 5, inner.width - 10, inner.height - 10);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Only the frame style is painted here; the label is a child, so Swing paints it after
		// this method.
		paintNdsWidgetStyle1(g);
	}
}
