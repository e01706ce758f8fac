/*
 * Draws a horizontal rounded bar whose filled length is proportional to the value within [min,
 * max], with the rounded value and unit printed to its right. setValue either stores the value and
 * repaints at once, or, when animated, starts a thread that steps the shown value one unit at a
 * time. Each step is posted to the event thread. The animGen counter is shared by each animation
 * so that a newer setValue makes older threads and their queued updates give up.
 */
package fr.fenvavio.ui.flat.SimpleGauge;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class SimpleBarGauge extends JComponent {
	private static final long serialVersionUID = 6883220471060212014L;
	private double value=0;
	private Color color=Color.blue;
	private String unit="%";
	private double min=0;
	private double max=100;

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	private boolean animated=false;
	/**
	 * Incremented by every setValue; an animation keeps running only while its captured generation
	 * still equals this field.
	 */
	private volatile int animGen=0;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setValue(double val) {
		final int gen=++animGen;
		final double start=value;
		if(animated) {
			Thread thr=new Thread(new Runnable() {
				@Override
				public void run() {
					int way=1;
					if(val<start) way=-1;
					try {
						// Steps in whole units from the truncated start toward the truncated
						// target. For example, start 10.7 and target 13.2 give 10, 11, 12 and then
						// stop at 13; the finally block then writes 13.2.
						for(double i=(int) start;i!=(int)val && gen==animGen;i+=way) {
							final double pos=i;

							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									if(gen!=animGen) return;
									value=pos;
									repaint();
								}
							});
							// At 30 ms per unit, going from 0 to 100 takes about three seconds.
							Thread.sleep(30);
						}
					} catch (InterruptedException e) {
					} finally {
						// Runs after a normal end or an interrupt so the exact fractional target
						// is shown; it is skipped if a newer setValue has taken over.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								if(gen!=animGen) return;
								value=val;
								repaint();								
							}
						});
					}
				}
			});
			thr.start();
		} else {
			value=val;
			repaint();
		}
	}
	
	public void setColor(Color color) {
		this.color=color;
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2=(Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// Font size in points equals the component height, so the text fills the bar's height.
		g2.setFont(Font.decode("Arial-"+Integer.toString(getHeight())));
		// Reserves the width of "100" plus the unit, not of the current text, so the bar length
		// does not jump as the digit count changes.
		int textRes=(int) g2.getFontMetrics().getStringBounds("100"+unit, g2).getWidth();

		// With width 200, textRes 40, range 0–100 and value 25, this gives 160*25/100 = 40 pixels.
		int width=(int) ((getWidth()-textRes)*(value-min)/(max-min));
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.lightGray);
		g2.fillRoundRect(0,0, getWidth()-textRes, getHeight(), getHeight()/4, getHeight()/4);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		g2.setColor(color);
		g2.fillRoundRect(0,0, width, getHeight(), getHeight()/4, getHeight()/4);
		String text=Long.toString(Math.round(value))+unit;
		// Baseline at 90% of the height leaves room for descenders.
		int textBase=getHeight()*9/10;
		g2.setColor(color);

		g2.drawString(text, getWidth()-textRes, textBase);

	}
	
	/**
	 * Demo that drives two gauges from 0 to 100, one step every 100 ms, through the event thread.
	 */
	public static void main(String[] args) {
		JFrame jframe=new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0,0,1000,1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);
		final SimpleBarGauge scg=new SimpleBarGauge();
		scg.setBounds(0, 0, 200,20);
		scg.setColor(Color.blue);
		jframe.add(scg);
		final SimpleBarGauge scg2=new SimpleBarGauge();
		scg2.setBounds(200, 20, 400,40);
		scg2.setColor(Color.green);
		scg2.setUnit("Mo");
		jframe.add(scg2);
		
		for(int i=0;i<=100;i++) {
			final int pos=i;
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					System.out.println(pos);
					scg.setValue(pos);
					scg2.setValue(pos);

					
				}
			});
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

}
