/*
 * Draws a gauge: a base image with a coloured copy of the logo filled from the bottom up to where
 * value lies between minimum and maximum. The coloured image is green, orange or red depending on
 * whether value exceeds the warning or critical threshold. Each paint reloads the images and
 * composes them in an off-screen ARGB buffer as large as the component. It then scales that buffer
 * to fit below an optional centred title. setValue and setTitle repaint at once; the threshold and
 * range setters take effect at the next repaint.
 */
package fr.fenvavio.ui.graphs;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class IsilonCapacityPanel extends JComponent {
	private static final long serialVersionUID = 3253672478991066949L;
	private Double value = 0.;
	private Double warning = 50.;
	private Double critical = 75.;
	private Double minimum = 0.;
	private Double maximum = 100.;
	private String title = "";
	
	public IsilonCapacityPanel () {
		// With no layout manager and no opaque fill, only the drawn images and title cover the
		// parent's background.
		super.setLayout(null);
		super.setOpaque(false);
	}
	
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g2d = (Graphics2D)graphics;
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
	    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	    g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	    g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	    
	    // Fill level as a whole percent of the range, truncated; e.g. with the default range 0 to
	    // 100, value 60 gives 60 and value 33.9 gives 33.
	    int percent = (int)((value - minimum) * 100 / (maximum - minimum)); 
	    
		// The buffer matches the component size and is transparent until drawn on, so unfilled
		// areas stay see-through.
		BufferedImage buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D front = buffer.createGraphics();
		
		front.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    front.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
	    front.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	    front.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	    front.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	    front.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	
	    BufferedImage background = null;
	    BufferedImage icon = null;

	    try {
			// Comparisons are strict: with the defaults 50 and 75, value 50 stays green, 60 is
			// orange and 80 is red; red needs the value above both thresholds.
			if (value > warning){
				icon = ImageIO.read(IsilonCapacityPanel.class.getResource("/resources/images/Logo/isilon/ISILON_(nds_orange).png"));
				if (value > critical)
					icon = ImageIO.read(IsilonCapacityPanel.class.getResource("/resources/images/Logo/isilon/ISILON_(nds_red).png"));
			} else
				icon = ImageIO.read(IsilonCapacityPanel.class.getResource("/resources/images/Logo/isilon/ISILON_(nds_green).png"));
			background = ImageIO.read(IsilonCapacityPanel.class.getResource("/resources/images/Logo/isilon/ISILON_(nds).png"));
			Image imgIcon = null;
			Image imgFond = null;
			// Width -1 keeps each image's aspect ratio while matching the component height.
			imgIcon = icon.getScaledInstance(-1, getHeight(), Image.SCALE_SMOOTH);
			imgFond = background.getScaledInstance(-1, getHeight(), Image.SCALE_SMOOTH);
			front.drawImage(imgFond, 0, 0, imgFond.getWidth(null), imgFond.getHeight(null), null);
			// Copies only the bottom percent of the coloured icon over the base at the same place;
			// e.g. with height 200 and 60 percent, source and target rows both run from 80 to 200,
			// so the lower 120 rows show colour.
			front.drawImage(imgIcon, 0, imgIcon.getHeight(null) - (int)(imgIcon.getHeight(null) * (percent / 100.)), imgIcon.getWidth(null), imgIcon.getHeight(null), 0, imgIcon.getHeight(null) - (int)(imgIcon.getHeight(null) * (percent / 100.)), imgIcon.getWidth(null), imgIcon.getHeight(null), null);
		    front.dispose();
		    
		    int thermOrigin = 0;
		    int thermHeight = getHeight();
		    // When a title is set, it is drawn centred at the top and its text height plus 5
		    // pixels is taken from the gauge; e.g. a 15-pixel title in a 200-pixel panel leaves
		    // 180 pixels starting at y 20.
		    if (title.compareTo("") != 0) {
			    Rectangle2D bounds = getFontMetrics(getFont()).getStringBounds(title, g2d);
			    thermHeight -= (int)bounds.getHeight() + 5;
			    thermOrigin = (int)bounds.getHeight() + 5;
				g2d.setFont(getFont());
				g2d.setColor(getForeground());
			    g2d.drawString(title, (int)(getWidth() - bounds.getWidth()) / 2, (int)bounds.getHeight());
		    }
			// The composed buffer is scaled again to the remaining height and centred
			// horizontally.
			Image scaledBuffer = buffer.getScaledInstance(-1, thermHeight, Image.SCALE_SMOOTH);
			g2d.drawImage(scaledBuffer, (getWidth() - scaledBuffer.getWidth(null)) / 2, thermOrigin, null);	    
		    g2d.dispose();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public Double getValue() {
		return value;
	}
	
	public void setValue(Double value) {
		this.value = value;
		repaint();
	}

	public Double getWarning() {
		return warning;
	}

	public void setWarning(Double warning) {
		this.warning = warning;
	}

	public Double getCritical() {
		return critical;
	}

	public void setCritical(Double critical) {
		this.critical = critical;
	}

	public Double getMinimum() {
		return minimum;
	}

	public void setMinimum(Double minimum) {
		this.minimum = minimum;
	}

	public Double getMaximum() {
		return maximum;
	}

	public void setMaximum(Double maximum) {
		this.maximum = maximum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}
}
