/*
 * Shows a logo image with three indicator lights and a caption drawn over it, and can fade the
 * whole group in or out. The constructor builds and adds the children on the Swing event thread
 * and waits for that to finish. Each resize rescales the shared icon to the component's width and
 * places the lights and caption at fixed fractions of the scaled image. fadeIn and fadeOut are
 * synchronized and block until every child's fade has joined, and m_isVisible makes a repeated
 * call in the same direction do nothing.
 */
package fr.fenvavio.ui.nds;

import fr.fenvavio.ui.AnimatedPanel;
import fr.fenvavio.ui.Components.Light;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ndsLogoPanel extends JComponent implements ComponentListener
{
	public static final int NONE = -1;
	public static final int RED = 0;
	public static final int ORANGE = 1;
	public static final int GREEN = 2;
	/**
	 * OFF has no case of its own in setMode, so it takes the default branch and leaves all three
	 * lights gray.
	 */
	public enum Mode {OFF, GREEN, ORANGE,RED,BLUE,ALL};
	
	/* UI elements */
	private final JLabel text = new JLabel(); 
	private final Light light_right = new Light();
	private final Light light_middle = new Light();
	private final Light light_left = new Light();
	/**
	 * The animated panel is built from this same icon, and updateBounds swaps in a scaled image.
	 * m_originalImage keeps the unscaled source, so every resize scales from it rather than from
	 * an earlier scaled copy.
	 */
	private final ImageIcon icon = new ImageIcon (ndsLogoPanel.class.getResource ("/resources/images/Logo/nds/NDS.png"));
	private final Image m_originalImage = icon.getImage();
	private AnimatedPanel nds;
	private boolean m_isVisible = false;
	
	/* Constructor */
	public ndsLogoPanel() throws InvocationTargetException, InterruptedException 
	{
		addComponentListener (this);
		// With a null layout, children get a size only from updateBounds, so they stay zero-sized
		// until the first resize event.
		this.setLayout (null);
		this.setOpaque (false);
		this.setVisible (false);
		nds = new AnimatedPanel (icon, 0.01f);
		// SwingUtilities.invokeAndWait throws an Error on the event dispatch thread, so this
		// constructor must be called from another thread.
		SwingUtilities.invokeAndWait (this::initUI);
	}
	
	/* UI Init */
	private void initUI()
	{
		nds.setVisible (false);
		light_right.set_brightness (0);
		light_right.set_color (Color.gray);
		
		light_middle.set_brightness (0);
		light_middle.set_color (Color.gray);
		
		light_left.set_brightness (0);
		light_left.set_color (Color.gray);
		
		text.setVisible (false);
		text.setText("network display suite");
		text.setHorizontalAlignment (SwingConstants.CENTER);
		text.setHorizontalTextPosition (SwingConstants.CENTER);
		// The point size is 5% of the unscaled icon height. For example, a 400 px tall image gives
		// "Zero Threes-20", which Font.decode reads as size 20.
		text.setFont (Font.decode("Zero Threes-"+Integer.toString ((int)(icon.getIconHeight()*0.05))));
		text.setForeground (Color.decode("#6E6F72"));
		// Swing paints the earliest-added child on top, so the lights and caption are drawn over
		// the logo panel, which is added last.
		this.add(light_right);
		this.add(light_middle);
		this.add(light_left);
		this.add (text);
		this.add (nds);
		this.setVisible (true);    
	}	
	
	private void updateBounds()
	{
		Rectangle bounds = this.getBounds();
		
		// NDS logo
		Image image = m_originalImage;
		// A width of -1 keeps the aspect ratio while the image fills the component's width.
		image = image.getScaledInstance (this.getWidth(), -1, Image.SCALE_SMOOTH);
		icon.setImage (image);
		nds.setBounds (0, bounds.height/2-(icon.getIconHeight()/2), bounds.width, icon.getIconHeight());
		
		Rectangle logoBounds = new Rectangle(bounds.width/2-(icon.getIconWidth()/2), bounds.height/2-(icon.getIconHeight()/2), icon.getIconWidth(), icon.getIconHeight());
		
		// Each light is a square a quarter of the scaled image's height. For example, a 200 px
		// tall image gives 50x50 lights whose top edge is 108 px below the logo's top, at 10%, 38%
		// and 65% across.
		int w =(int)(icon.getIconHeight()*0.25);
		Dimension lightSize = new Dimension (w,w);
		light_right.setBounds ((int)(logoBounds.getX() + logoBounds.getWidth()*0.65), (int)(logoBounds.getY() + (icon.getIconHeight()*0.54)), lightSize.width, lightSize.height);
		light_middle.setBounds ((int)(logoBounds.getX() + logoBounds.getWidth()*0.38), (int)(logoBounds.getY() + (icon.getIconHeight()*0.54)), lightSize.width, lightSize.height);
		light_left.setBounds ((int)(logoBounds.getX() + logoBounds.getWidth()*0.1), (int)(logoBounds.getY() + (icon.getIconHeight()*0.54)), lightSize.width, lightSize.height);
		// The caption box starts 12% across and 82% down the logo. It is 75% of the logo's width
		// and 10% of its height.
		text.setBounds ((int)(logoBounds.getX() + (logoBounds.getWidth()*0.12)), (int)(logoBounds.getY() + (icon.getIconHeight()*0.82)), (int)(icon.getIconWidth() * 0.75), (int)(icon.getIconHeight()*0.1));
	}
	 
	public synchronized void fadeIn()
	{
		if (!m_isVisible)
		{			
			try 
			{
				// The children are made visible before the fades start, so the fade-in is what the
				// user sees. This is also blocked on the event thread.
				SwingUtilities.invokeAndWait (()->
				{
														nds.setVisible (true);
														light_right.setVisible (true);
														light_middle.setVisible (true);
														light_left.setVisible (true);
														this.setVisible (true);
				});
				
				// Every fade is started before any join, so the four fades run side by side rather
				// than one after another.
				nds.fadeIn();
				light_right.fadeIn();
				light_middle.fadeIn();
				light_left.fadeIn();
				nds.fadeJoin();
				light_right.fadeJoin();
				light_middle.fadeJoin();
				light_left.fadeJoin();
				
			} catch (InvocationTargetException | InterruptedException e) {} 
			finally 
			{
				// The caption appears only after the fades. Because this is in finally, it appears
				// even if the wait was interrupted.
				SwingUtilities.invokeLater( () -> text.setVisible (true));
			}
			
			m_isVisible = true;
		}
	}
	
	public synchronized void fadeOut()
	{
		if (m_isVisible)
	    {
			// The caption is hidden first so it does not sit over lights that are fading out.
			SwingUtilities.invokeLater (() -> {
												text.setVisible (false);
												});		  
														
			light_right.fadeOut();
			light_middle.fadeOut();
			light_left.fadeOut();
			nds.fadeOut();
															
			light_right.fadeJoin();
			light_middle.fadeJoin();
			light_left.fadeJoin();
			nds.fadeJoin();
           
						
			try 
			{
				// The children are hidden only after every fade has joined, so the fade-out runs
				// to completion before they disappear.
				SwingUtilities.invokeAndWait (()->
				{
													nds.setVisible (false);
													light_right.setVisible(false);
													light_middle.setVisible(false);
													light_left.setVisible(false);
													this.setVisible (false);
				});		
				
			} catch (InvocationTargetException | InterruptedException e) {}
			
			m_isVisible = false;
	    }
	}
	
	/* API */
	public void setMode (Mode state)
	{
		// Every branch makes all three lights visible, even when called while faded out. It does
		// not change m_isVisible.
		switch (state)
        {
            case GREEN:
                light_right.set_color (Color.gray);
                light_middle.set_color (Color.gray);
                light_left.set_color (Color.green);
                light_right.setVisible(true);
        		light_middle.setVisible(true);
        		light_left.setVisible(true);
                break;
            case ORANGE:
                light_right.set_color (Color.gray);
                light_middle.set_color (Color.orange);
                light_left.set_color (Color.gray);
                light_right.setVisible(true);
        		light_middle.setVisible(true);
        		light_left.setVisible(true);
                break;
            case RED:
                light_right.set_color (Color.red);
                light_middle.set_color (Color.gray);
                light_left.set_color (Color.gray);
                light_right.setVisible(true);
        		light_middle.setVisible(true);
        		light_left.setVisible(true);
                break;
            case BLUE:
            	// BLUE uses a custom RGB shade on the right light instead of a named color.
            	light_right.set_color (new Color (36, 160, 231));
                light_middle.set_color (Color.gray);
                light_left.set_color (Color.gray);
                light_right.setVisible (true);
        		light_middle.setVisible (true);
        		light_left.setVisible (true);
                break;
            case ALL:
                light_right.set_color (Color.green);
                light_middle.set_color (Color.orange);
                light_left.set_color (Color.red);
                light_right.setVisible(true);
        		light_middle.setVisible(true);
        		light_left.setVisible(true);
                break;
            default:
                light_right.set_color (Color.gray);
                light_middle.set_color (Color.gray);
                light_left.set_color (Color.gray);
                light_right.setVisible(true);
                light_middle.setVisible(true);
                light_left.setVisible(true);
                break;
        }
		repaint();
	}
	
	public void setText (String s, boolean visible, Color color)
	{
		this.text.setText(s);
        this.text.setVisible(visible);
        // A null color falls back to the same gray set in initUI.
        if (color == null)
        	color = Color.decode("#6E6F72");
        this.text.setForeground (color);
        repaint();
	}
	
	
	@Override
	public void componentResized (ComponentEvent e) 
	{
		// Layout is recomputed only on resize. Move, show and hide events leave the bounds
		// unchanged.
		updateBounds();
	}

	@Override
	public void componentMoved (ComponentEvent e) {;}

	@Override
	public void componentShown (ComponentEvent e) {;}

	@Override
	public void componentHidden (ComponentEvent e) {;}

}
