/*
 * Draws a signal with three round lights in a dark rounded box, stacked vertically or side by
 * side, with an optional text label along one edge. setMyBounds sizes and places the three Light
 * children from the current component size. It runs on resize, on an orientation change, and when
 * the text switches between empty and non-empty. paintComponent works out the box size again on
 * its own, then draws the box and the label. setState gives each light its colour.
 */
package fr.fenvavio.ui;

import fr.fenvavio.ui.Components.Light;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TrafficLights extends JComponent implements ComponentListener {

	private static final long serialVersionUID = -2825563207746779249L;

	
	private Light top = null;
	private Light middle = null;
	private Light bottom = null;

	/**
	 * Current mode; changed only by setState and returned by getState.
	 */
	private Mode state = Mode.OFF;

	private boolean verticalText = true;
	private String text = "";
	
	public enum Mode {
		GREEN,
		ORANGE,
		RED,
		OFF,
		BLUE
	}
	
	/**
	 * Working box size; setText, setMyBounds and paintComponent each overwrite it before use.
	 */
	private int lightsHeight = 0;
	private int lightsWidth = 0;
	
	public TrafficLights() {
						
		this.addComponentListener(this);

		top    = new Light();
		this.add(top);

		middle = new Light();
		this.add(middle);

		bottom = new Light();
		this.add(bottom);
	}

	public void setText(String text) {
		
		lightsHeight = getHeight();
		lightsWidth = getWidth();

		// Only a switch between empty and non-empty text changes the strip kept for the label, so
		// only then are the lights laid out again; otherwise a repaint is enough.
		if ((this.text.isEmpty() && !text.isEmpty())
				|| (!this.text.isEmpty() && text.isEmpty())) {
			this.text = text;
			setMyBounds();
		} else {
			this.text = text;
			repaint();
		}
	}
	
	public String getText() {
	
		
		return(text);
	}
	
	public boolean isVerticalText() {
		
		return(verticalText);
	}
	
	/**
	 * set_orientation accepts any int, and setMyBounds lays out every value other than
	 * ORIENTATION_VERTICAL as horizontal.
	 */
	public static int ORIENTATION_VERTICAL = 0;
	public static int ORIENTATION_HORIZONTAL = 1;
	private int _orientation = TrafficLights.ORIENTATION_VERTICAL;
	
	public void set_orientation(int orientation) {
		this._orientation = orientation;
		this.setMyBounds();
	}

	public void setVerticalText(boolean verticalText) {

		this.verticalText = verticalText;
	}


	public void setMyBounds() {
			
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
			
			// Keeps a strip of font size + 2 px beside the lights for the label, or a 2 px margin
			// when there is no text.
			if (!getText().equals(""))
				lightsWidth -= (getFont().getSize() + 2);
			else
				lightsWidth -= 2;
			
			// The box is three times as tall as it is wide, whatever the real height. Each light
			// is 30% of that height and the remaining 10% is split into four gaps. Example: a
			// 42-wide component with no text gives lightsWidth 38, height 114, lights 34, left 2,
			// step 3, tops 3, 40 and 77.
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

			// The same scheme turned sideways: the box is three times as wide as it is tall, and
			// the gaps run along x.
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

	     // Effectively final copies, so the lambda can capture them.
	     final int _leftDecal1 = leftDecal1;
	     final int _leftDecal2 = leftDecal2;
	     final int _leftDecal3 = leftDecal3;
	     
	     final int _topDecal1 = topDecal1;
	     final int _topDecal2 = topDecal2;
	     final int _topDecal3 = topDecal3;
	     
	     final int _lightsSize = lightsSize;
	     
	     // The bounds are applied on the event dispatch thread in a later event, not during this
	     // call.
	     SwingUtilities.invokeLater(()->{

				top.setBounds   (_leftDecal1, _topDecal1, _lightsSize, _lightsSize);
				middle.setBounds(_leftDecal2, _topDecal2, _lightsSize, _lightsSize);
				bottom.setBounds(_leftDecal3, _topDecal3, _lightsSize, _lightsSize);

		});	
	}
	
	public void setState(Mode state) {
		
		this.state = state;
		
		// OFF falls through to default, so every light turns gray.
		switch (state) {
			case GREEN:
				top.set_color(Color.gray);
				middle.set_color(Color.gray);
				bottom.set_color(Color.green);
				break;
				
			case ORANGE:
				top.set_color(Color.gray);
				middle.set_color(Color.orange);
				bottom.set_color(Color.gray);
				break;
				
			case RED:

				top.set_color(Color.red);
				middle.set_color(Color.gray);
				bottom.set_color(Color.gray);

				break;
			case BLUE:
				// BLUE lights the top lamp, like RED, with a custom sky-blue colour.
				top.set_color(new Color(36, 160, 231));
				middle.set_color(Color.gray);
				bottom.set_color(Color.gray);
				break;

			case OFF:	

			default:
				top.set_color(Color.gray);
				middle.set_color(Color.gray);
				bottom.set_color(Color.gray);
				break;

		}
		
		repaint();		
	}

	public Mode getState() {

		return(state);
	}
    
	@Override
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
                
        // Works out the box size again instead of reusing the layout values. In vertical mode the
        // height is capped at three times the width, so a shorter component draws a shorter box.
        // In horizontal mode the width is always three times the height.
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

    	// The corner arc is 30% of the box's short side.
    	int round = (int) ((double)lightsWidth * 0.3);
		if(_orientation == ORIENTATION_HORIZONTAL)
			round = (int) ((double)lightsHeight * 0.3);

        // Draw the rounded general box 
        g2.fillRoundRect( 0, 0, lightsWidth-1, lightsHeight-1, round , round ); 
        g2.setColor(Color.GRAY);
        g2.drawRoundRect( 0, 0, lightsWidth-1, lightsHeight-1, round, round );
 
        g2.setColor(this.getForeground());		        
        if(_orientation == ORIENTATION_VERTICAL ) {
        	// After a 90° clockwise rotation, user x runs down the component and y = -width +
        	// fontSize puts the baseline in the label strip at the right edge. The text then reads
        	// from top to bottom.
        	int angle = 90;
	        g2.rotate(angle*Math.PI/180);
	        g2.drawString(getText(), 0, -1*getWidth() + getFont().getSize() );
	        // A further 270° brings the total to 360°, so later drawing on g2 uses the original
	        // orientation.
	        g2.rotate((360-angle)*Math.PI/180);
        }
        else
	        g2.drawString(getText(), 0, getHeight()-2);
        
    }

	/**
	 * Resize event
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		
		// Places the lights again for the new size.
		this.setMyBounds();
		
	}

	/**
	 * Move event
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
		
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
		
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		
		
	}
}
