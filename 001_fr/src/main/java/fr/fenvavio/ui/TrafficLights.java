/*
 * Swing component that draws a three-lamp signal on a dark rounded body, laid out vertically or
 * horizontally, with an optional text label in a strip beside or below the lamps. The three child
 * Light components are placed by setMyBounds, which runs on resize, on orientation change and when
 * the text switches between empty and non-empty. setState picks which lamp gets a colour and
 * leaves the others gray. paintComponent draws only the body and the label, with the same sizing
 * rules as setMyBounds, while the lamps paint themselves.
 */
package fr.fenvavio.ui;

import fr.fenvavio.ui.Components.Light;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TrafficLights extends JComponent implements ComponentListener{

	private static final long serialVersionUID = -2825563207746779249L;

	/**
	 * OFF has no case of its own in setState and falls to the all-gray default.
	 */
	public enum Mode{GREEN,ORANGE,RED,OFF,BLUE};

	private Light top=null;
	private Light middle=null;
	private Light bottom=null;
	private Mode state=Mode.OFF;
	private boolean verticalText = true;
	private String text="";
	
	private int lightsHeight=0;
	private int lightsWidth=0;

	
	private Rectangle originalBounds=null;
	
	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}

	public Rectangle getOriginalBounds() {
		return originalBounds;
	}

	
	public TrafficLights(){
		super();
		addComponentListener(this);
		top = new Light();
		add(top);
		middle = new Light();
		add(middle);
		bottom = new Light();
		add(bottom);
	}

	/**
	 * The text must be non-null because isEmpty is called on it.
	 */
	public void setText(String text) {
		lightsHeight = getHeight();
		lightsWidth = getWidth();

		// Only a switch between empty and non-empty changes the strip reserved for the label, so
		// only then are the lamps laid out again; any other change just needs a repaint.
		if((this.text.isEmpty() && !text.isEmpty())||(!this.text.isEmpty() && text.isEmpty()))
		{
			this.text = text;
			setMyBounds();
		}
		else
		{
			this.text = text;
			repaint();
		}
	}

	public String getText() {
		return text;
	}


	public boolean isVerticalText() {
		return verticalText;
	}

	
	public static int ORIENTATION_VERTICAL = 0;
	public static int ORIENTATION_HORIZONTAL = 1; 
	
	private int _orientation = ORIENTATION_VERTICAL;
	
	/**
	 * Any value other than ORIENTATION_VERTICAL is laid out as horizontal by setMyBounds.
	 */
	public void set_orientation(int _orientation) {
		this._orientation = _orientation;
		setMyBounds();
	}

	public void setVerticalText(boolean verticalText) {
		this.verticalText = verticalText;
	}

	/**
	 * The lamps are squares sized at 30% of the long side, centred across the short side, with
	 * equal gaps between them. Example, vertical, 40x200, no text: width 40-2-2=36, height 108,
	 * size (int)32.4=32, left (36-32)/2=2, gap (108-96)/4=3, tops 3, 38 and 73. With text in a
	 * 12-point font the width is 38-14=24 instead.
	 */
	public void setMyBounds() {
		lightsHeight = this.getHeight()-2;
		lightsWidth = this.getWidth()-2;

		int leftDecal1,leftDecal2,leftDecal3;
		int topDecal1,topDecal2,topDecal3;


		int lightsSize;
		
		if(_orientation == ORIENTATION_VERTICAL) {

			if(!getText().equals(""))
				lightsWidth -= this.getFont().getSize()+2;
			else
				lightsWidth -= 2;
			
			// The long side is always set to three times the short side here, whatever the
			// component height.
			lightsHeight =  3*lightsWidth;
				
			// Gestion de l'espacement vertical et horizontal (on va garder le même espacement pour les voyants)
			lightsSize = (int) (0.3*lightsHeight );
			leftDecal1 = (lightsWidth-lightsSize)/2;
			leftDecal2 = (lightsWidth-lightsSize)/2;
			leftDecal3 = (lightsWidth-lightsSize)/2;
			int space = (lightsHeight-3*lightsSize)/4;
			topDecal1 = space;
			topDecal2 = 2*space + lightsSize;
			topDecal3 = 3*space + 2*lightsSize ;
		}
			
		else {
			if(!getText().equals(""))
				lightsHeight -= this.getFont().getSize()+2;
			else
				lightsHeight -= 2;
			
			lightsWidth =  3*lightsHeight;
				
			// Gestion de l'espacement vertical et horizontal (on va garder le même espacement pour les voyants)
			lightsSize = (int) (0.3*lightsWidth );
			topDecal1 = (lightsHeight-lightsSize)/2;
			topDecal2 = (lightsHeight-lightsSize)/2;
			topDecal3 = (lightsHeight-lightsSize)/2;
			int space = (lightsWidth-3*lightsSize)/4;
			leftDecal1 = space;
			leftDecal2 = 2*space + lightsSize;
			leftDecal3 = 3*space + 2*lightsSize ;
		}
			
		
	
		// Mise à jour dans le bon thread on modifie l'UI
		final int left1=leftDecal1, left2=leftDecal2,  left3=leftDecal3; 
		final int top1=topDecal1, top2=topDecal2,  top3=topDecal3;
		
		// Child bounds are set on the event dispatch thread, because componentResized and the
		// setters may run from other code paths.
		SwingUtilities.invokeLater(() -> {
			top.setBounds(left1,top1,lightsSize,lightsSize);
			middle.setBounds(left2,top2,lightsSize,lightsSize);
			bottom.setBounds(left3,top3,lightsSize,lightsSize);
		});
	}
	
	/**
	 * GREEN lights the bottom lamp, ORANGE the middle one, RED and BLUE the top one; every other
	 * lamp is gray.
	 */
	public void setState(Mode state) {
		this.state=state;

		switch (state)
		{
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
			top.set_color(new Color(36, 160, 231));
			middle.set_color(Color.gray);
			bottom.set_color(Color.gray);
			break;
		default:
			top.set_color(Color.gray);
			middle.set_color(Color.gray);
			bottom.set_color(Color.gray);
			break;
		}

		this.repaint();
	}

	public Mode getState() {
		return state;
	}

	/**
	 * Appelée uniquement pour le fond, la mise à jour est faite grâce à setBounds
	 * On colle à une des extermités (lightsWidth ici) et on ceuille à 3*lightWidth
	 * La grande extremité (lightsWidth ou lightsHeight suivant l'orientation) est fixé
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		lightsHeight = this.getHeight()-2;
		lightsWidth = this.getWidth()-2;

		
		if(_orientation == ORIENTATION_VERTICAL) {

			if(!getText().equals(""))
				lightsWidth -= this.getFont().getSize()+2;
			else
				lightsWidth -= 2;
			
			// Vertically the body is only shrunk to three times its width, never stretched;
			// horizontally the width is always forced to three times the height.
			if(lightsHeight > 3*lightsWidth)
			{
				lightsHeight = 3*lightsWidth;
			}
		}
			
		else {

			if(!getText().equals(""))
				lightsHeight -= this.getFont().getSize()+2;
			else
				lightsHeight -= 2;
			
			lightsWidth =  3*lightsHeight;
		}

		
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.DARK_GRAY);
		// The corner radius is 30% of the short side in either orientation.
		int round=(int) (0.3*lightsWidth);
		if(_orientation == ORIENTATION_HORIZONTAL) {
			round = (int) (0.3*lightsHeight);
		}
		
		g2.fillRoundRect(0, 0, lightsWidth-1, lightsHeight-1, round, round);
		g2.setColor(Color.GRAY);
		g2.drawRoundRect(0, 0, lightsWidth-1, lightsHeight-1,  round, round);
		g2.setColor(getForeground());
		
		if(_orientation == ORIENTATION_VERTICAL) {
		

			int angle=90;
			// After a 90 degree rotation, a y of -width+fontSize puts the baseline at x = width -
			// fontSize on screen, so the label runs downward in the right-hand strip; the second
			// rotation of 270 degrees completes a full turn back to normal drawing.
			g2.rotate(Math.PI * angle / 180.0);
			g2.drawString(getText(), 0, -1*getWidth()+this.getFont().getSize());
			g2.rotate(Math.PI * (360-angle) / 180.0);
		}
		else {
			// Horizontally the label sits on a baseline 2 pixels above the bottom edge, in the
			// strip left under the lamps.
			g2.drawString(getText(), 0, getHeight()-2);
		}
	}
	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}
	@Override
	public void componentMoved(ComponentEvent arg0) {
		
	}
	@Override
	public void componentResized(ComponentEvent arg0) {
		// Keeps the lamps in proportion to the new size.
		setMyBounds();
		
	}
	@Override
	public void componentShown(ComponentEvent arg0) {
		
	}
}
