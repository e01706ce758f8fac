package fr.fenvavio.ui.stack.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Component that draws a number inside a rounded shape.
 */
public class NumberIcon extends JComponent{

    private static final long serialVersionUID = 6813201311682516945L;
    private int value;
    private String valueInString;
    private Color foregroundColor;
    private Color fillBackgroundColor;
    private BasicStroke borderStroke;
    private GeneralPath path;

    private int stringHeight;
    private int stringWidth;

    private boolean deleteMarker = false;

    /**
     * Constructor.
     * @param value the value
     * @param fillBackgroundColor the fill background color
     * @param foregroundColor the foreground color
     * @param borderThickness the border thickness of the icon border
     * @param width the width
     * @param height the height
     * @param font the font
     */
    public NumberIcon(int value, Color fillBackgroundColor, Color foregroundColor, int borderThickness, int width, int height, Font font){

        this.value = value;
        this.foregroundColor = foregroundColor;
        this.fillBackgroundColor = fillBackgroundColor;
        setFont(font);
        this.borderStroke = new BasicStroke(borderThickness);
        setPreferredSize(new Dimension(width, height));
        super.setMinimumSize(new Dimension(width, height));
        super.setMaximumSize(new Dimension(width, height));
        setSize(width, height);
    }

    /**
     * Constructor.
     * @param value the value
     * @param fillBackgroundColor the fill background color
     * @param foregroundColor the foreground color
     * @param borderThickness the border thickness of the icon border
     * @param font the font
     */
    public NumberIcon(int value, Color fillBackgroundColor, Color foregroundColor, int borderThickness, Font font){

        this(value, fillBackgroundColor, foregroundColor, borderThickness, 50, 50, font);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
    	super.paintComponent(g);

    	Graphics2D g2d = (Graphics2D) g;
    	// Set rendering quality
    	g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // Fill the shape
        g2d.setPaint(getFillBackgroundColor());
        g2d.fill(path);
        // Draw the contour
        g2d.setColor(getForegroundColor());
        g2d.setStroke(borderStroke);
        g2d.draw(path);

    	// Draw the number
    	int minHeightWidth = Math.min(getWidth(), getHeight());
    	if (stringHeight > 0 && valueInString.length() > 1) {
    		g2d.drawString(valueInString, (minHeightWidth / 2) - (stringWidth / 2), (minHeightWidth / 2) + (stringHeight / 3));
    	} else {
    		// Single character: shift one pixel to the left
    		g2d.drawString(valueInString, (minHeightWidth / 2) - (stringWidth / 2) -1, (minHeightWidth / 2) + (stringHeight / 3));
    	}
    }

    /**
     * To get the foreground color.
     * @return the foreground color.
     */
    public Color getForegroundColor(){

        return foregroundColor;
    }

    /**
     * To change the foreground color.
     * @param foregroundColor the foreground color.
     */
    public void setForegroundColor(Color foregroundColor){

        this.foregroundColor = foregroundColor;
        repaint();
    }

    /**
     * To get the fill background color.
     * @return the fill background color
     */
    public Color getFillBackgroundColor() {

        return fillBackgroundColor;
    }

    /**
     * To change the fill background color.
     * @param fillBackgroundColor the fill background color
     */
    public void setFillBackgroundColor(Color fillBackgroundColor) {

        this.fillBackgroundColor = fillBackgroundColor;
    }

    /**
     * To get the value.
     * @return the value
     */
    public int getValue(){

        return value;
    }

    /**
     * To change the value.
     * @param value the value
     */
    public void setValue(int value){

        this.value = value;
        if (value > 0) {
        	setVisible(true);
        } else {
        	setVisible(false);
        }
        updateFontSize();
        repaint();
    }

    /**
     * To update the font size of the value string, regarding the number of digits of the value.
     */
    private void updateFontSize() {

    	if(value > 999) {
    		valueInString = "---";
    		setFont(new Font(getFont().getFontName(), getFont().getStyle(), (Math.min(getWidth(), getHeight()) / 3)));
    	} else {
    		valueInString = Integer.toString(value);
        	// Choose the font size depending on the value size
        	if (valueInString.length() == 3) {
        		setFont(new Font(getFont().getFontName(), getFont().getStyle(), (Math.min(getWidth(), getHeight()) / 3)));
        	} else if (valueInString.length() == 2) {
        		setFont(new Font(getFont().getFontName(), getFont().getStyle(), (Math.min(getWidth(), getHeight()) / 2)));
        	} else {
        		setFont(new Font(getFont().getFontName(), getFont().getStyle(), (3*Math.min(getWidth(), getHeight()) / 4)));
        	}
    	}

    	FontMetrics fontMetrics = getFontMetrics(getFont());
    	stringHeight = fontMetrics.getHeight();
    	stringWidth = fontMetrics.stringWidth(valueInString);
    }


    /**
     * To update the path.
     */
    private void updatePath(){

    	path = new GeneralPath();

    	// Draw our curve shape
        path.moveTo(borderStroke.getLineWidth(), borderStroke.getLineWidth()); // Initial point
        path.lineTo(3*getWidth()/ 4, borderStroke.getLineWidth());
        path.curveTo(3*getWidth()/4, borderStroke.getLineWidth(), getWidth()-(2*borderStroke.getLineWidth()), borderStroke.getLineWidth(), getWidth()-(2*borderStroke.getLineWidth()), getHeight()/4);
        path.lineTo(getWidth()-(2*borderStroke.getLineWidth()), 3*getHeight()/4);
        path.curveTo(getWidth()-(2*borderStroke.getLineWidth()), 3*getHeight()/4, getWidth()-(2*borderStroke.getLineWidth()), getHeight()-(2*borderStroke.getLineWidth()), 3*getWidth()/4, getHeight()-(2*borderStroke.getLineWidth()));
        path.lineTo(getWidth()/4, getHeight()-(2*borderStroke.getLineWidth()));
        path.curveTo(getWidth()/4, getHeight()-(2*borderStroke.getLineWidth()), borderStroke.getLineWidth(), getHeight()-(2*borderStroke.getLineWidth()), borderStroke.getLineWidth(), 3*getHeight()/4);
        path.lineTo(borderStroke.getLineWidth(), borderStroke.getLineWidth());
        path.closePath();
    }

    @Override
    public void setSize(Dimension d) {

    	super.setSize(d);
    	updatePath();
    	updateFontSize();
    }

    @Override
    public void setSize(int width, int height) {

    	super.setSize(width, height);
    	updatePath();
    	updateFontSize();
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {

    	super.setPreferredSize(preferredSize);
    	setSize(preferredSize);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {

    	if (width != getWidth() || height != getHeight()) {
    		super.setBounds(x, y, width, height);
    		updatePath();
    		updateFontSize();
    	} else {
    		super.setBounds(x, y, width, height);
    	}
    }

    /**
     * To know if this label is for deleting an element.
     * @return true if it is for deleting an element.
     */
    public boolean isDeleteMarker() {

        return this.deleteMarker;
    }

    /**
     * To set if this number icon is used as a delete marker.
     * @param deleteMarker true if it is used as a delete marker
     */
    public void setDeleteMarker(boolean deleteMarker) {

        this.deleteMarker = deleteMarker;
    }

    /**
     * To set the border thickness.
     * @param borderThickness the border thickness
     */
    public void setBorderThickness(int borderThickness) {

    	this.borderStroke = new BasicStroke(borderThickness);
    }

    /**
     * Main method to test the class.
     * @param args command line arguments
     */
    public static void main(String[] args) {

        // Create a frame
    	JFrame frame = new JFrame("NumberIcon demo");
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	frame.setLayout(null);
    	frame.setSize(1280, 1000);
        frame.getContentPane().setBackground(Color.BLACK);

        NumberIcon ni = new NumberIcon(898, Color.black, Color.white, 1, 500, 500, new Font("Chalkduster", Font.BOLD, 12));
        frame.getContentPane().add(ni);
        ni.setLocation(50, 50);
        frame.setVisible(true);
        ni.setValue(9);
        ni.setBounds(100, 100, 600, 600);
    }
}
