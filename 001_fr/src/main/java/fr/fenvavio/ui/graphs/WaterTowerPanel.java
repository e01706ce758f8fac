/*
 * Draws a percentage gauge: a colored fill, made of two ellipses and a rectangle, is layered
 * between two images from the classpath. The result is scaled to the component height, centred,
 * and labelled with the percentage. The percentage comes from `value` within `min`..`max` at paint
 * time. `setValue` only stores the value, while `setValueAndColor` and `setColor` also trigger a
 * repaint. Both images are read again on every paint, and the fill geometry is taken as fractions
 * of the second image's size, measured against a 151 by 302 reference.
 */
package fr.fenvavio.ui.graphs;

import fr.fenvavio.ui._Movable_JComponent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class WaterTowerPanel extends _Movable_JComponent
{		
	private static final long serialVersionUID = 3253672478991066949L;
	
	public Double value = 0.0;
	public Double warn = 90.0;
	public Double crit = 75.0;	
	public Double min = 0.0;
	public Double max = 100.0;	
	
	public boolean horizontal = true;
	private Color color = Color.LIGHT_GRAY;
	
	
	public WaterTowerPanel()
	{
		super();
		this.setLayout(null);
		this.setOpaque(false);			
	}
	
	/**
	 * The value is stored without a repaint, so nothing changes on screen until the next paint.
	 */
	public void setValue(Double prct)
	{
		this.value = prct;
	}	
	
	public void setValueAndColor(Double prct)
	{
		this.value = prct;
		setColor(Color.BLUE);
		repaint();
	}	
	
	public void setColor(Color c)
	{
		color = c;
		repaint();
	}	
	
	/**
	 * Opacity requests are ignored, including the `setOpaque(false)` call in the constructor.
	 */
	@Override
	public void setOpaque(boolean b){}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);		
		
		// For example, value 42.5 with `min` 0 and `max` 100 gives 42, since the cast truncates.
		// The result is not clamped to 0..100.
		int prct = (int) ((value - min) * 100 / (max-min));
		
	    Graphics2D  ga = (Graphics2D) g.create();
	    ga.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    ga.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    ga.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);    
	    ga.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);   
	    ga.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	    ga.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR); 
		
	    ga.setFont(getFont());
	    
	    // The label is measured with the component's font before drawing, so that it can be
	    // centred later.
	    Rectangle2D temp = ga.getFontMetrics().getStringBounds(Integer.toString(prct)+"%", ga);
		
		horizontal = false;
		BufferedImage fond_i = null;
		BufferedImage icon_i = null;
		
		try
		{
			fond_i = ImageIO.read(WaterTowerPanel.class.getResource("/resources/images/Mask/battery_front.png"));
			icon_i = ImageIO.read(WaterTowerPanel.class.getResource("/resources/images/Mask/battery_bg.png"));	
			
			// The off-screen ARGB buffer takes the size of the first image, and everything is
			// composed there before scaling.
			BufferedImage img = new BufferedImage(fond_i.getWidth(null), fond_i.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = img.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);    
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);   
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);			
					
			g2.drawImage(fond_i, 0, 0, null);
				
			int w = icon_i.getWidth(null);
			int h = icon_i.getHeight(null);			
			// With a 151 by 302 second image, the corners are bottom (6,280)/(141,280) and top
			// (6,30)/(141,30).
			Point bl = new Point((int)(w*6/151.0),(int)(h*280/302.0));
			Point br = new Point((int)(w*141/151.0),bl.y);
			Point tl = new Point(bl.x,(int)(h*30/302.0));
			Point tr = new Point(br.x,tl.y);				
			
			int rectH = bl.y - tl.y;
			int inv_prct = 100 - prct;
			// The empty share pushes the top edge down. For example, at 40 percent, 250 × 60 / 100
			// = 150, which moves the top from y 30 to y 180.
			rectH = (int) (rectH * inv_prct / 100.0);
			tl.y += rectH;
			tr.y += rectH;			
			
			g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.8f));
			g2.setColor(color);			
			// The ellipse height is 8/302 of the image height, which is 8 pixels at the reference
			// size. It is used for both the bottom ellipse and the top ellipse.
			int ovalheight = (int) ((h*288/302.0) - (h*280/302.0));
			g2.fillOval(bl.x, bl.y - (ovalheight/2), br.x-bl.x, ovalheight);

			g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.5f));
			g2.fillOval(tl.x, tl.y - (ovalheight/2), tr.x-tl.x, ovalheight);
			
			g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.5f));
			g2.fillRect(tl.x, tl.y, br.x-tl.x, br.y-tl.y);				
				
			// The second image is drawn last, so it sits over the fill.
			g2.drawImage(icon_i, 0, 0, null);
				
			g2.dispose();

			Image img2 = null; 
			// A width of -1 keeps the aspect ratio while fitting the component height.
			img2 = img.getScaledInstance(-1,this.getHeight(), Image.SCALE_SMOOTH);							
			
			ga.drawImage(img2, (this.getWidth() - img2.getWidth(null)) / 2, (this.getHeight() - img2.getHeight(null)) / 2 , null);	
			ga.setPaint(Color.white);
			ga.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.5f));						
			// The label is centred horizontally and placed near the vertical middle, offset by the
			// font ascent, in half-transparent white. If an image fails to load, the catch below
			// only prints the error and none of this is drawn.
			ga.drawString(Integer.toString(prct)+"%",  (int) ((this.getWidth()-temp.getWidth())/2), (int) (this.getHeight()-temp.getHeight()/2) / 2 + ga.getFontMetrics().getAscent());
			ga.dispose();	
		}
		catch (IOException e1) {e1.printStackTrace();}			
	}
	
}
