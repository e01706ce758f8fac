/*
 * Draws a traffic light as a dark rounded box with three lamp slots and an optional caption beside
 * it, laid out vertically or horizontally. Each slot holds a grey image and a coloured image as
 * child labels, and a blue image shares the first slot with red. setState picks which coloured
 * images show and hides the grey ones beneath them. setMyBounds places the labels when the size,
 * text or orientation changes, while paintComponent recomputes the same box size on every paint to
 * draw the background and caption.
 */
package fr.fenvavio.ui;

import fr.fenvavio.ui.Components.JLabelImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

@Deprecated
public class TrafficLightsImage extends _Movable_JComponent {

	private static final long serialVersionUID = -2825563207746779249L;

	/**
	 * The icons are static, so every instance shares the same images, loaded once when the class
	 * loads.
	 */
	private static ImageIcon red_icon = new ImageIcon(TrafficLightsImage.class.getResource("/resources/images/Logo/nds/NDS_Red.png"));
	private static ImageIcon bw_icon = new ImageIcon(TrafficLightsImage.class.getResource("/resources/images/Logo/nds/NDS_BW.png"));
	private static ImageIcon blue_icon = new ImageIcon(TrafficLightsImage.class.getResource("/resources/images/Logo/nds/NDS_Blue.png"));


	private static ImageIcon orange_icon = new ImageIcon(TrafficLightsImage.class.getResource("/resources/images/Logo/nds/NDS_Orange.png"));
	private static ImageIcon green_icon = new ImageIcon(TrafficLightsImage.class.getResource("/resources/images/Logo/nds/NDS_Green.png"));

	/**
	 * Blue and red share the first slot, so red_BW has to stay hidden while either of them is
	 * shown.
	 */
	private JLabelImage blue = null;
	private JLabelImage red = null;
	private JLabelImage orange = null;
	private JLabelImage green = null;
	private JLabelImage red_BW = null;
	private JLabelImage orange_BW = null;
	private JLabelImage green_BW = null;

	private int state = OFF;
	
	private boolean verticalText = true;
	private String text = "";
	
	/**
	 * State codes for setState; the code 4, which has no constant here, shows the blue lamp.
	 */
	private static final int GREEN = 0;
	private static final int ORANGE = 1;
	private static final int RED = 2;
	private static final int OFF = 3;
	
	private int lightsHeight = 0;
	private int lightsWidth = 0;
	
	/**
	 * Grey labels start visible and coloured ones hidden, so a new light looks off without any
	 * call to setState. Nothing is laid out until the first setBounds that changes the size.
	 */
	public TrafficLightsImage() {
		
		if(red_BW == null) {
			red_BW = new JLabelImage(bw_icon);
			this.add(red_BW);
			red_BW.setVisible(true);
		}
		
		if(orange_BW == null) {
			orange_BW = new JLabelImage(bw_icon);
			this.add(orange_BW);
			orange_BW.setVisible(true);
		}

		if(green_BW == null) {
			green_BW = new JLabelImage(bw_icon);
			this.add(green_BW);
			green_BW.setVisible(true);
		}
		
		if(red == null) {
			red = new JLabelImage(red_icon);
			this.add(red);
			red.setVisible(false);
		}

		if(blue == null) {
			blue = new JLabelImage(blue_icon);
			this.add(blue);
			blue.setVisible(false);
		}
		
		if(orange == null) {
			orange = new JLabelImage(orange_icon);
			this.add(orange);
			orange.setVisible(false);
		}

		if(green == null) {
			green = new JLabelImage(green_icon);
			this.add(green);
			green.setVisible(false);
		}

	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		
		Rectangle r = new Rectangle(x, y, width, height);

		// A move alone keeps the size, and the child positions are relative to this component, so
		// the lamps are only relaid when width or height changes.
		if ((width == getBounds().width) && (height == getBounds().height))
			super.setBounds(x, y, width, height);		
		else {
			// super.setBounds has to run first, because setMyBounds reads getWidth and getHeight
			// rather than its argument.
			super.setBounds(x, y, width, height);		
			setMyBounds(r);
		}
	}

	public void setText(String text) {
		
		lightsHeight = getHeight();
		lightsWidth = getWidth();

		this.text = text;
		// Whether the text is empty changes the strip reserved for the caption, so the lamps are
		// placed again.
		setMyBounds(getBounds());
	}
	
	public String getText() {
	
		return(text);
	}
	
	public boolean isVerticalText() {
		
		return(verticalText);
	}
	
	public static int ORIENTATION_VERTICAL = 0;
	public static int ORIENTATION_HORIZONTAL = 1;
	private int _orientation = TrafficLightsImage.ORIENTATION_VERTICAL;
	
	/**
	 * Any value other than ORIENTATION_VERTICAL takes the horizontal layout in setMyBounds.
	 */
	public void set_orientation(int orientation) {
		this._orientation = orientation;
		this.setMyBounds(this.getBounds());
	}

	public void setVerticalText(boolean verticalText) {

		this.verticalText = verticalText;
	}
	
	@Override
	public void setFont(Font font) {
		
		lightsHeight = getHeight();
		// This does not relayout, so a new font size only changes the reserved strip after
		// setText, set_orientation or a resize.
		lightsWidth = getWidth();

		super.setFont(font);		
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		// Only the coloured labels are removed; the superclass finalizer runs in finally even if a
		// removal throws.
		try {
			if(blue != null) {
				this.remove(blue);
				blue = null;
			}

			if(red != null) {
				this.remove(red);
				red = null;
			}

			if(orange != null) {
				this.remove(orange);
				orange = null;
			}

			if(green != null) {
				this.remove(green);
				green = null;
			}
			

		} finally {
			super.finalize();
		}
	}

	/**
	 * Reserves a strip of font size plus 2 across the lights for non-empty text, or 2 otherwise,
	 * then makes the long side three times the short side. Each lamp gets 30% of the long side,
	 * with four equal gaps around the three lamps. Example, vertical, 40 by 130, no text: width
	 * 38-2=36, height 108, lamp 32, left (36-32)/2=2, step (108-96)/4=3, tops 3, 38 and 73.
	 */
	public void setMyBounds(Rectangle r) {
			
		int lightsSize = 0;
		
		int leftDecal1 = 0;
		int leftDecal2 = 0;
		int leftDecal3 = 0;
		int topDecal1 = 0;
		int topDecal2 = 0;
		int topDecal3 = 0;
				
		this.lightsHeight = getHeight() - 2;
		this.lightsWidth  = getWidth() - 2;
		
		if(_orientation == ORIENTATION_VERTICAL ) {
			
			if (!getText().equals(""))
				lightsWidth -= (getFont().getSize() + 2);
			else
				lightsWidth -= 2;
			
			lightsHeight = lightsWidth*3;
			lightsSize = (int) ((lightsHeight) * 0.30);
				
			leftDecal1 = ((lightsWidth - lightsSize)/2);
			leftDecal2 = leftDecal1;
			leftDecal3 = leftDecal1;
			
			int step = (lightsHeight - (3*lightsSize))/4;
			topDecal1 = step;
			topDecal2 = step + step + lightsSize;
			topDecal3 = step + step + lightsSize + step + lightsSize;
		}
		else {
			
			if (!getText().equals(""))
				lightsHeight -= (getFont().getSize() + 2);
			else
				lightsHeight -= 2;

			lightsWidth = lightsHeight * 3;
			lightsSize = (int) ((lightsWidth) * 0.30);
				
			topDecal1 = ((lightsHeight - lightsSize)/2);
			topDecal2 = topDecal1;
			topDecal3 = topDecal1;

			int step = (lightsWidth - (3*lightsSize))/4;
			leftDecal1 = step;
			leftDecal2 = step + step + lightsSize;
			leftDecal3 = step + step + lightsSize + step + lightsSize;
		}

				// Blue and red take the same rectangle as red_BW, the first slot.
				blue.setBounds(leftDecal1, topDecal1, lightsSize, lightsSize);
				red.setBounds(leftDecal1, topDecal1, lightsSize, lightsSize);
				orange.setBounds(leftDecal2, topDecal2, lightsSize, lightsSize);
				green.setBounds(leftDecal3, topDecal3, lightsSize, lightsSize);
				
				red_BW.setBounds(leftDecal1, topDecal1, lightsSize, lightsSize);
				orange_BW.setBounds(leftDecal2, topDecal2, lightsSize, lightsSize);
				green_BW.setBounds(leftDecal3, topDecal3, lightsSize, lightsSize);
	}
	
	public void setRed(boolean visible, boolean animated) {
		
		if (red != null) {
			
			red.setVisible(visible);
			if (blue != null) {
				
				// red_BW is only toggled while blue is hidden, so turning red off does not uncover
				// the grey image under a shown blue lamp.
				if (!blue.isVisible())
					red_BW.setVisible(!visible);
			}
			else  
				red_BW.setVisible(!visible);
			
	    	repaint();		
		}
	}
	
	public void setOrange(boolean visible, boolean animated) {
		
		if (orange != null) {
		
			orange.setVisible(visible);
			orange_BW.setVisible(!visible);
			
	    	repaint();		
		}
	}

	public void setGreen(boolean visible, boolean animated) {
		
		if (green != null) {
		
			green.setVisible(visible);
			green_BW.setVisible(!visible);
	    	repaint();		
		}
	}
	
	public void setBlue(boolean visible, boolean animated) {
		
		if (blue != null) {
		
			blue.setVisible(visible);
			// Hiding blue shows red_BW again, so a later setRed call decides the final state of
			// the first slot.
			red_BW.setVisible(!visible);

	    	repaint();		
		}
	}
	
	/**
	 * Each branch calls setBlue before setRed: setBlue(false) shows red_BW, and setRed(true) then
	 * hides it. In the reverse order, going from blue to red would leave red_BW visible beside
	 * red. Unknown codes fall to the last branch and turn every lamp off.
	 */
	public void setState(int state) {
		
		this.state = state;
		
		if (state == GREEN) {
			
			setBlue(false, false);
			setRed(false, false);
			setOrange(false, false);
			setGreen(true, false);
		}
		else  if (state == ORANGE) {
			
			setBlue(false, false);
			setRed(false, false);
			setOrange(true, true);
			setGreen(false, false);
		}
		else  if (state == RED) {
			
			setBlue(false, false);
			setRed(true, true);
			setOrange(false, false);
			setGreen(false, false);

		}
		else  if (state == OFF) {
			
			setBlue(false, false);
			setRed(false, false);
			setOrange(false, false);
			setGreen(false, false);
		}
		else  if (state == 4) {
			// blue
			setBlue(true, false);
			setRed(false, false);
			setOrange(false, false);
			setGreen(false, false);
		}
		else  {
			
			setBlue(false, false);
			setRed(false, false);
			setOrange(false, false);
			setGreen(false, false);
		}
	}

	public int getState() {

		return(state);
	}
    
	@Override
    public void paintComponent(Graphics g) {

        // Same sizing as setMyBounds, except the vertical height is only capped at three widths,
        // so a shorter component keeps its own height.
        this.lightsHeight = getHeight() - 2;
		this.lightsWidth  = getWidth() - 2;
		
		if(_orientation == ORIENTATION_VERTICAL ) {
			
			if (!getText().equals(""))
				lightsWidth -= (getFont().getSize() + 2);
			else
				lightsWidth -= 2;
			
			if ( lightsHeight > (lightsWidth*3))
				lightsHeight = lightsWidth*3;
		}
		else {
			
			if (!getText().equals(""))
				lightsHeight -= (getFont().getSize() + 2);
			else
				lightsHeight -= 2;

			lightsWidth = lightsHeight * 3;
		}
		
        Graphics2D g2 = (Graphics2D) g;
        
        // activate antialiazing
        g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2.setColor(Color.DARK_GRAY);

    	// The corner arc is 30% of the short side, for example (int)(36*0.3)=10.
    	int round = (int) ((double)lightsWidth * 0.3);
		if(_orientation == ORIENTATION_HORIZONTAL)
			round = (int) ((double)lightsHeight * 0.3);

        // Draw the rounded general box 
        g2.fillRoundRect( 0, 0, lightsWidth-1, lightsHeight-1, round , round ); 
        g2.setColor(Color.GRAY);
        g2.drawRoundRect( 0, 0, lightsWidth-1, lightsHeight-1, round, round );
 
        g2.setColor(this.getForeground());		        
        // Rotating 90 degrees points the x axis downward, so the caption runs top to bottom with
        // its baseline at getWidth() minus the font size, inside the reserved strip. The second
        // rotation completes a full turn and restores the original orientation.
        if(_orientation == ORIENTATION_VERTICAL ) {
        	int angle = 90;
	        g2.rotate(angle*Math.PI/180);
	        g2.drawString(getText(), 0, -1*getWidth() + getFont().getSize() );
	        g2.rotate((360-angle)*Math.PI/180);
        }
        else
	        g2.drawString(getText(), 0, getHeight()-2);
        
        super.paintComponent(g);
    }
}
