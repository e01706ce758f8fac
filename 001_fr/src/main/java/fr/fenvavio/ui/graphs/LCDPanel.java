/*
 * Shows a value as an LCD-style readout. frontLabel draws the text, and behind it backLabel draws
 * the same text padded on the left with "8" characters in a grid font, which look like unlit
 * segments. Both labels share the same bounds and are right-aligned, so the text sits over the end
 * of that mask, while unitLabel fills the right third of the panel. On each resize,
 * componentResized calls setMyBounds, which scales every font to the panel height, lays out the
 * labels again and reapplies the text so the mask fills the new width.
 */
package fr.fenvavio.ui.graphs;

import fr.fenvavio.ui._Movable_JPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class LCDPanel extends _Movable_JPanel implements ComponentListener
{
	private static final long	serialVersionUID	= 2L;
	/**
	 * Dark gray "8" mask drawn under the real text.
	 */
	private JLabel				backLabel			= new JLabel();
	private JLabel				frontLabel			= new JLabel();
	private JLabel				unitLabel			= new JLabel();
	private String				text;

	public LCDPanel()
	{
		super();
		this.addComponentListener(this);
		this.setLayout(null);

		// Swing paints the children added first on top, so frontLabel covers backLabel.
		this.add(frontLabel);
		this.add(backLabel);
		this.add(unitLabel);

		Font font = Font.decode("Arial-Plain-16");
		font = Font.decode("Transponder Grid AOE-16");
		backLabel.setFont(font);
		backLabel.setForeground(Color.decode("#404040"));
		backLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		backLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		backLabel.setOpaque(false);

		font = Font.decode("Transponder AOE-16");
		frontLabel.setForeground(Color.yellow);
		frontLabel.setFont(font);
		frontLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		frontLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		frontLabel.setOpaque(false);

		font = Font.decode("Arial-8");
		unitLabel.setFont(font);
		unitLabel.setForeground(Color.LIGHT_GRAY);
		unitLabel.setHorizontalAlignment(SwingConstants.LEFT);
		unitLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		unitLabel.setOpaque(false);

		setBackground(Color.decode("#303030"));
		this.setBorder(BorderFactory.createEtchedBorder());
	}

	@Override
	public void setForeground(Color c)
	{
		// The null check matters if this override runs during superclass construction, before the
		// field initializers have run.
		if (c != null && frontLabel!= null)
			frontLabel.setForeground(c);
	}

	public void setText(String text, String unit)
	{
		this.text = text;
		String mask = text;
		frontLabel.setText(text);
		FontMetrics fm = getFontMetrics(frontLabel.getFont());
		int max = fm.stringWidth(mask);
		// Prepends "8" until the mask is at least as wide as backLabel, then substring(1) removes
		// the last one added. For example, with 20 px glyphs and a 100 px label, "12" grows to
		// "88812" and is cut back to "8812" (80 px). At width 0 the mask ends up equal to the
		// text.
		do
		{
			mask = "8" + mask;
			max = fm.stringWidth(mask);
		}
		while (max < backLabel.getWidth());
		mask = mask.substring(1);
		backLabel.setText(mask);
		unitLabel.setText(unit);
		this.repaint();
	}

	public void setText(String text)
	{
		this.text = text;
		String mask = text;
		frontLabel.setText(text);
		FontMetrics fm = getFontMetrics(frontLabel.getFont());
		int max;
		try
		{
			max = fm.stringWidth(mask);
		}
		catch (NullPointerException e)
		{
			max = 0;
		}
		do
		{
			mask = "8" + mask;
			max = fm.stringWidth(mask);
		}
		while (max < backLabel.getWidth());
		mask = mask.substring(1);
		backLabel.setText(mask);
		this.repaint();
	}

	private void setMyBounds(Rectangle r)
	{
		// The font size equals the panel height; for example, a 60 px tall panel uses size 60.
		backLabel.setFont(Font.decode("Transponder Grid AOE-" + r.height));
		FontMetrics fm = getFontMetrics(backLabel.getFont());
		// Both LCD labels take the left two thirds of the panel, inset by 5 px and extended by
		// half a descent so the glyph bottoms are not clipped.
		backLabel.setBounds(5, 0, r.width * 2 / 3, r.height + fm.getDescent() / 2);

		frontLabel.setFont(Font.decode("Transponder AOE-" + r.height));
		fm = getFontMetrics(frontLabel.getFont());
		frontLabel.setBounds(5, 0, r.width * 2 / 3, r.height + fm.getDescent() / 2);

		// Unit text is one third of the height (20 pt for a 60 px panel) and placed 8 px past the
		// LCD area.
		unitLabel.setFont(Font.decode("Arial-" + r.height / 3));
		unitLabel.setBounds(r.width * 2 / 3 + 8, 0, r.width / 3 - 3, r.height);
		// Rebuilds the mask for the new label width; the unit text is left unchanged.
		setText(text);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		setMyBounds(e.getComponent().getBounds());
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}
}
