/*
 * An abstract Swing component that places a title label across the top and a centered caption
 * label along the bottom, and paints a rounded frame around them. Subclasses pass a type code to
 * the constructor, draw their own content inside getInnerContentSize, and call the paint helpers
 * from their painting code. The component listens to its own resize events, so updateBounds reruns
 * on every size change; setFont and both text setters also trigger it. The text setters defer
 * label changes to the Swing event thread via invokeLater.
 */
package fr.fenvavio.ui.widget;

import fr.fenvavio.ui._Movable_JComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public abstract class Widget extends _Movable_JComponent implements ComponentListener{

	private static final long serialVersionUID = 6015202790392017272L;

	/**
	 * Holds whatever code the constructor received; nothing checks it against the TYPE_ constants
	 * below.
	 */
	protected int widgetType=0;
	public static final int TYPE_CAMERA =1;
	public static final int TYPE_TRAFFICLIGHTS =2;
	public static final int TYPE_RSS=3;
	public static final int TYPE_VIDEO=4;
	public static final int TYPE_NDSPARTNER=5;
	public static final int TYPE_ORCHESTRATOR=6;
	public static final int TYPE_IMAGEVIEWER=7;
	public static final int TYPE_J3TEL=8;
	public static final int TYPE_CLOCK=9;
	public static final int TYPE_WEATHER=10;

	protected Color titleColor = Color.DARK_GRAY;
	/**
	 * Fully transparent, so the title gradient fades from titleColor to nothing.
	 */
	protected Color titleColor2 = new Color(0,0,0,0);
	protected Color borderColor = Color.DARK_GRAY;
	protected Color titleTextColor = Color.white;
	protected JLabel titleText = new JLabel();
	protected JLabel bottomText = new JLabel();

	/**
	 * Footer strip height in pixels, also used as the bottom corner radius and as the bottom
	 * label's font size.
	 */
	protected int bottomSize = 15;
	/**
	 * Recomputed by updateBounds from the title text and font, so the starting value only holds
	 * until the first relayout.
	 */
	protected int titleSize = 30;

	public Widget(int widgetType){
		addComponentListener(this);
		this.widgetType = widgetType;
		// With no layout manager, the two labels are positioned only by updateBounds.
		setLayout(null);

		titleText.setForeground(titleTextColor);
		add(titleText);

		bottomText.setHorizontalAlignment(JLabel.CENTER);
		bottomText.setForeground(Color.white);
		add(bottomText);
	}

	/**
	 * return le type de Widget
	 * @return
	 */
	public int getWidgetType() {
		return widgetType;
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		titleText.setFont(font);
		updateBounds();
	}

	protected void updateBounds() {
		// An empty title collapses the header to 0; otherwise its height is twice the font size,
		// so a 12-point font gives a 24-pixel header.
		if (titleText.getText().equals(""))
			titleSize=0;
		else
			titleSize=titleText.getFont().getSize()*2;

		// The label width stops titleSize short of the right edge, leaving room for the rounded
		// top-right corner.
		titleText.setBounds(5,0,getWidth()-titleSize-5,titleSize);
		bottomText.setBounds(bottomSize, getHeight()-bottomSize, getWidth()-2*bottomSize, bottomSize);
		// With the default bottomSize this decodes "Arial-15".
		bottomText.setFont(Font.decode("Arial-"+bottomSize));
	}

	protected Rectangle getInnerContentSize(){
		// With a header the content sits 1 pixel inside the border, below the header and above the
		// footer: a 200x150 widget with titleSize 24 and bottomSize 15 yields (1, 25, 198, 109).
		if (titleSize==0){
			return new Rectangle(0, 0, getWidth(), getHeight()-bottomSize);
		} else {
			return new Rectangle(1, titleSize+1, getWidth()-2, getHeight()-titleSize-2-bottomSize);
		}
	}

	public void setTitleText(final String text) {
		// Relayout is needed only when the title switches between empty and non-empty, because
		// only then does titleSize change between 0 and a font-based height. The check runs
		// against the current text before the deferred update, and text must be non-null.
		final boolean updateBounds = ((titleText.getText().isEmpty()&&!text.isEmpty()) || (!titleText.getText().isEmpty()&&text.isEmpty()));
		SwingUtilities.invokeLater(new Runnable() { public void run() {
				Widget.this.titleText.setText(text);
				if (updateBounds) {
					updateBounds();
					repaint();
				}
		}});
	}

	public void setBottomText(final String text) {
		SwingUtilities.invokeLater(new Runnable() { public void run() {
			// A new caption always triggers updateBounds.
			Widget.this.bottomText.setText(text);
			updateBounds();
		}});
	}

	protected void paintNdsWidgetStyle1(Graphics g){
		//Antialias "on"
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		//Top
		g2.setPaint(Color.black);
		// Header: a black base, then a gradient overlay, each ending in a quarter arc of radius
		// titleSize that forms the rounded top-right corner.
		g2.fillRect(0,0,getWidth()-titleSize,titleSize);
		g2.fillArc(getWidth()-2*titleSize,0,2*titleSize,2*titleSize,0,90);

		GradientPaint gradientFg = new GradientPaint(
			0, 0, titleColor,
			0, 2*titleSize, titleColor2, false);
		g2.setPaint(gradientFg);
		g2.fillRect(0,0,getWidth()-titleSize,titleSize);
		g2.fillArc(getWidth()-2*titleSize-1,0,2*titleSize+1,2*titleSize,0,90);


		// The body between the header and the footer is filled only for opaque widgets; the border
		// is then drawn over all fills.
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0,titleSize,getWidth(),getHeight()-titleSize-bottomSize);
		}

		g2.setColor(borderColor);
		g2.drawLine(0,0,getWidth()-titleSize,0);
		g2.drawArc(getWidth()-2*titleSize,0,2*titleSize,2*titleSize,0,90);
		g2.drawLine(0,titleSize,getWidth(),titleSize);
		g2.drawLine(0,0, 0,getHeight()-bottomSize-1);
		g2.drawLine(getWidth()-1,titleSize, getWidth()-1,getHeight()-bottomSize-1);
		//Bottom border
		g2.drawArc(getWidth()-2*bottomSize-1,getHeight()-2*bottomSize-1, 2*bottomSize,2*bottomSize,0,-90);
		g2.drawLine(bottomSize,getHeight()-1,getWidth()-bottomSize,getHeight()-1);
		g2.drawArc(0,getHeight()-2*bottomSize-1, 2*bottomSize,2*bottomSize,180,90);
	}
	/**
	 * Fills the footer strip with a gradient from titleColor2 at its top to titleColor at the
	 * bottom edge, with quarter arcs matching the bottom corners of the border.
	 */
	protected void paintNdsWidgetStyle1BottomShadow(Graphics g){
		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		//Bottom Shadow
		GradientPaint gradientFg2 = new GradientPaint(
			0, getHeight()-bottomSize,titleColor2,
			0, getHeight(),titleColor,false);
		g2.setPaint(gradientFg2);
		final int bottomY = getHeight()-bottomSize;
		g2.fillRect(bottomSize,bottomY-1,getWidth()-2*bottomSize,bottomSize);
		g2.fillArc(getWidth()-2*bottomSize,bottomY-1-bottomSize,2*bottomSize,2*bottomSize,0,-90);
		g2.fillArc(0,bottomY-1-bottomSize,2*bottomSize,2*bottomSize,180,90);
	}

	/**
	 * Recomputes the label bounds so both labels track the new width and height.
	 */
	@Override public void componentResized(ComponentEvent e) {
		updateBounds();

	}

	@Override public void componentMoved(ComponentEvent e) {}
	@Override public void componentShown(ComponentEvent e) {}
	@Override public void componentHidden(ComponentEvent e) {}
}
