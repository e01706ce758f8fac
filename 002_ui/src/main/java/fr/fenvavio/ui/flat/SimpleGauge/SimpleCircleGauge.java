/*
 * Draws a ring gauge: a translucent full circle, an arc from the top proportional to the value, up
 * or down chevrons for large changes, the value with its unit, and a description. setValue clamps
 * the request and sets the trend flags goUp, goDw and fast, which paintComponent reads. It then
 * either sets the value directly or animates it on a thread, which posts integer steps to the
 * event thread. The animationGeneration counter lets a later call cancel an older animation. The
 * animation is tuned to last about one second.
 */
package fr.fenvavio.ui.flat.SimpleGauge;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SimpleCircleGauge extends JComponent {
	private static final long serialVersionUID = 6883220471060212014L;
	private double value = -1;
	private String text = "-";
	private String description = "";
	private Color color = Color.blue;
	private Color backcolor = Color.gray;
	private float colorAlpha = 1.0f;
	private float backColorAlpha = 0.5f;
	private boolean invert = false;

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	private boolean animated = false;
	
	/**
	 * Stays false until the first setValue, so the first value never shows a trend chevron.
	 */
	private boolean initialized = false;
	private boolean goUp = false;
	private boolean goDw = false;
	private boolean fast = false;
	private String unit = "%";
	private double min = 0;
	private double max = 100;

	/**
	 * Holds the last clamped target rather than the displayed value, so trends compare consecutive
	 * requests.
	 */
	private double previousValue=0;
	private volatile int animationGeneration = 0;

	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
		repaint();
	}

	public void setValue(double val) {
		// Clamp the value to [min, max]
		if(val>max) val=max;
		if(val<min) val=min;
		
		// Compares magnitudes of the old and new targets. With range 0–100, going from 10 to 95
		// gives 85, which is over the 10% threshold so goUp is set, and over 20% so fast is set.
		double ecart=Math.abs(Math.abs(previousValue)-Math.abs(val));
		if(initialized&&ecart>Math.abs(max-min)*0.1) {
			if(previousValue<val) {
				goUp=true;
				goDw=false;
			} else {
				goUp=false;
				goDw=true;				
			}
			if(ecart>Math.abs(max-min)*0.2) {
				fast=true;

			} else {
				fast=false;				
			}
		} else {
			goUp=false;
			goDw=false;
			fast=false;
			initialized=true;
		}
		previousValue=val;
		final double valeur=val;
		final int generation = ++animationGeneration;
		
		if (animated) {
			Thread thr = new Thread(() -> {
				int way = 1;
				// Measured from the currently displayed value, which may be partway through an
				// earlier animation.
				double steps=Math.abs(valeur-value);
				if (valeur < value)
					way = -1;
				try {
					// From 10 to 95 there are 85 steps of about 11 ms each, so the run lasts
					// roughly one second whatever the distance.
					for (int i = (int) value; i != (int) valeur && generation == animationGeneration; i += way) {
						final double pos = i;

						SwingUtilities.invokeLater(() -> {
							if (generation == animationGeneration) {
								value = pos;
								text = Long.toString(Math.round(value));
								repaint();
							}
						});
						Thread.sleep((long)(1000.0/(steps)));// Increase animation speed for big variations
					}
				} catch (InterruptedException e) {
				} finally {
					// Always posts the exact target after the loop or an interrupt, unless a newer
					// call has superseded this one.
					SwingUtilities.invokeLater(() -> {
						if (generation == animationGeneration) {
							value = valeur;
							text = Long.toString(Math.round(value));
							repaint();
						}
					});
				}
			});
			thr.start();
		} else {
			value = valeur;
			text = Long.toString(Math.round(value));
			repaint();
		}
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}
	
	public void setBackColor(Color color) {
		this.backcolor = color;
		repaint();
	}
	
	public void setAlpha(float alpha) {
		this.colorAlpha = alpha;
		repaint();
	}
	
	public void setBackAlpha(float alpha) {
		this.backColorAlpha  = alpha;
		repaint();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		// getWidth()/10 is integer division before widening, so a width of 400 gives 40 and a
		// width of 405 gives 40 as well.
		float size=getWidth()/10;
		
		// Drawing uses a square of the smaller side, so the ring stays circular in a non-square
		// component.
		int dimension=Math.min(getWidth()-1, getHeight()-1);
		int posOffset=(int)(size/2);
		
		AffineTransform atinv=g2.getTransform();
		
		// Mirrors about the vertical centre line because Java2D arcs grow counterclockwise;
		// mirrored, the arc grows clockwise.
		if(!invert) {
			g2.translate(dimension, 0);
			g2.scale(-1, 1);
		}
		
		// At least one degree, so a value at min still shows a dot. For example, 75 in 0–100 gives
		// 270 degrees, starting at 90 (the top).
		int angle=(int) Math.max(1, 360*(value-min)/(max-min));

		// Draw background circle
		g2.setStroke(new BasicStroke(size/4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
		g2.setColor(backcolor);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, backColorAlpha));
		// Inset by half the size so the stroke stays inside the square.
		g2.drawArc(posOffset , posOffset, dimension-(int)size, dimension-(int)size , 0, 360);

		// Draw loading circle
		g2.setStroke(new BasicStroke(3*size/4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		g2.setColor(color);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, colorAlpha));
		g2.drawArc(posOffset, posOffset, dimension-(int)size, dimension-(int)size, 90, angle );
		// Draw change effect 
		if(!invert) {
			// Restores the unmirrored transform so chevrons and text are not drawn reversed.
			g2.setTransform(atinv);
		}
		g2.setStroke(new BasicStroke(size/6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setColor(color);
		// With dimension 200: dim2=100, dim38=75, dim58=125, dim4=50, dim6=33 and offset=10.
		int dim2=dimension/2;
		int offset=dimension/20;
		int dim38=3*dimension/8;
		int dim58=5*dimension/8;
		int dim4=dimension/4;
		int dim6=dimension/6;
		// The up chevron's apex sits at a sixth of the height, with its arms at a quarter. A fast
		// change adds a second chevron one offset higher.
		if(goUp) {				

			g2.drawLine(dim38, dim4+offset, dim2, dim6+offset);
			g2.drawLine(dim2, dim6+offset, dim58, dim4+offset);
			if(fast) {
				g2.drawLine(dim38, dim4, dim2, dim6);
				g2.drawLine(dim2, dim6, dim58, dim4);
			}
		}
		// The down chevron mirrors this in the lower part, with its apex at five sixths and its
		// arms at three quarters.
		if(goDw) {
			g2.drawLine(dim38, 3*dim4-offset, dim2, 5*dim6-offset);
			g2.drawLine(dim2, 5*dim6-offset, dim58, 3*dim4-offset);
			if(fast) {
				g2.drawLine(dim38, 3*dim4, dim2, 5*dim6);
				g2.drawLine(dim2, 5*dim6, dim58, 3*dim4);
			}
		}

		int textBase=dimension*6/10;
		
		
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

		// Shrinks with text length. For dimension 200, "100" gives min(66, 50) = 50 and "5" gives
		// 66.
		g2.setFont(Font.decode("Arial-"
				+ Integer.toString(Math.min(dimension/3,dimension/(text.length()+1)))));

		// Draw text value
		Rectangle2D textSize=g2.getFontMetrics().getStringBounds(text, g2);
		// Puts the text's right edge width/(length+1) past the centre, leaving the unit, drawn
		// right after it, roughly centred with the number.
		Point valuePos=new Point((int)(dim2-textSize.getWidth()+textSize.getWidth()/(text.length()+1)),textBase);
		g2.drawString(text, valuePos.x, valuePos.y);

		// Draw text unit
		g2.setFont(Font.decode("Arial-"+Integer.toString(dimension/8)));
		g2.drawString(unit, (int)(valuePos.x+textSize.getWidth()), textBase);

		g2.setFont(Font.decode("Arial-"+Integer.toString(dimension/11)));
		Rectangle2D descriptionSize=g2.getFontMetrics().getStringBounds(description, g2);
		g2.setColor(backcolor);
		// The description goes above the centre when the down chevron occupies the lower part, and
		// below the centre otherwise.
		if(goDw) {
			g2.drawString(description, (int)(dimension/2-descriptionSize.getWidth()/2), dimension*12/40);
		} else {
			g2.drawString(description, (int)(dimension/2-descriptionSize.getWidth()/2), dimension*29/40);			
		}

	}

	/**
	 * Demo: one static gauge and one animated gauge changed every five seconds, so both up and
	 * down chevrons and the small 20→21 change can be seen.
	 */
	public static void main(String[] args) throws InterruptedException {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);
		final SimpleCircleGauge scg = new SimpleCircleGauge();

		scg.setBounds(0, 0, 200, 200);
		scg.setColor(Color.BLUE);
		scg.setValue(75);
		jframe.add(scg);
		final SimpleCircleGauge scg2 = new SimpleCircleGauge();
		jframe.add(scg2);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scg2.setBounds(200, 0, 400, 300);
				scg2.setMin(0);
				scg2.setMax(100);
				scg2.setUnit("Go");
				scg2.setValue(10);
				scg2.setColor(Color.green);
				scg2.setAnimated(true);
			}
		});
		scg2.setDescription("Test desc");
		Thread.sleep(5000);
		scg2.setColor(Color.red);
		scg2.setValue(95);
		Thread.sleep(5000);
		scg2.setColor(Color.green);
		scg2.setValue(20);
		Thread.sleep(5000);
		scg2.setColor(Color.green);
		scg2.setValue(21);
	}

	public double getMin() {
		return min;
	}

	/**
	 * Takes effect at the next setValue clamp or repaint.
	 */
	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
