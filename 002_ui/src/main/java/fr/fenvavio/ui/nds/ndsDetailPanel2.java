/*
 * Draws a panel with a rounded frame, a coloured title band and a left column, and lays out labels
 * and two progress bars for reaction and execution timing. The height is split into thirds, l =
 * height/3. The title band is l/2 tall, and the reaction row and the execution row start at l and
 * 2l in the left quarter of the width. The right three quarters hold the info label. A resize
 * event queues updateMyBounds on the event thread, which recomputes every child's bounds, fonts
 * and icon sizes. The public setters queue their changes with invokeLater, and paintComponent
 * draws the frame from the same l and from titleColor, which setTitle and setAcknowledged change.
 */
package fr.fenvavio.ui.nds;

import fr.fenvavio.ui.ProgressBarLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ndsDetailPanel2 extends JComponent implements ComponentListener{

	private static final long serialVersionUID = -8554694040308196842L;
	/**
	 * When true, each layout pass writes placeholder values into the bars and date labels.
	 */
	private boolean _debug = false;
	/**
	 * Read by paintComponent for the title band, and changed on the event thread by setTitle and
	 * setAcknowledged.
	 */
	private Color titleColor = Color.DARK_GRAY;
	private Color borderColor = Color.gray;
	
	private JLabel m_info = new JLabel();			
	private JLabel m_title = new JLabel();
    private JLabel m_SLA_TotalTime = new JLabel();
    private JLabel m_SLA_ReactionDate = new JLabel();
    private JLabel m_SLA_ExecutionDate = new JLabel();
    private JLabel m_SLA_ReactionIcon = new JLabel();
    private JLabel m_SLA_ExecutionIcon = new JLabel();
    private final ProgressBarLabel m_SLA_ReactionProgressBar = new ProgressBarLabel();
    private final ProgressBarLabel m_SLA_ExecutionProgressBar = new ProgressBarLabel();

    private final ImageIcon icon_alert = new ImageIcon (ndsDetailPanel2.class.getResource ("/resources/images/Details/alert.png"));				
    private final ImageIcon icon_ack = new ImageIcon (ndsDetailPanel2.class.getResource ("/resources/images/Details/ack.png"));				
    /**
     * These keep the unscaled images, so each resize scales from the source rather than from the
     * previous result that the icons now hold.
     */
    private final Image image_alert = icon_alert.getImage();
    private final Image image_ack = icon_ack.getImage();
    
    /* Constructor */
    public ndsDetailPanel2 (boolean debug) throws InvocationTargetException, InterruptedException
	{
    	_debug = debug;
    	addComponentListener(this);
    	// Blocks until initUI has added the children on the event thread; invokeAndWait throws an
    	// Error if it is called from that thread, so the panel cannot be built there.
    	SwingUtilities.invokeAndWait(this::initUI);
	}
    
	public ndsDetailPanel2() throws InvocationTargetException, InterruptedException
	{
		this.setLayout(null);
		addComponentListener(this);
		SwingUtilities.invokeAndWait(this::initUI);
	}
	
	/*  UI  */
	private void initUI()
	{
		setOpaque (false);
		add(m_title);
        add (m_SLA_TotalTime);
        add (m_info);
        add (m_SLA_ReactionDate);
        add (m_SLA_ExecutionDate);
        add(m_SLA_ReactionIcon);
        add(m_SLA_ExecutionIcon);
        add(m_SLA_ReactionProgressBar);
        add(m_SLA_ExecutionProgressBar);
	}
	
	private void updateMyBounds()
	{
			// Example: height 90 gives l = 30, so the title is 15 px tall and the total-time label
			// sits at y = 17.
			int l = this.getHeight()/3;
	        m_title.setBounds (5, 1, this.getWidth(), l/2);
	        
	        m_SLA_TotalTime.setBounds (0, l/2+2, this.getWidth()/4, l/2);
	        // Font.decode reads "name-size", so the size is l/4, which is 7 for l = 30.
	        m_SLA_TotalTime.setFont (Font.decode ("Zero Threes-"+(l/4)));
	        m_SLA_TotalTime.setHorizontalAlignment (SwingConstants.CENTER);
	        m_SLA_TotalTime.setForeground (Color.LIGHT_GRAY);
	        
	        // Alertes	        
	        m_SLA_ReactionIcon.setBounds(5, l, l/2, l/2);
	        int offset = 0;
	        
	        Image imageAlert = image_alert;
	        if (imageAlert != null)
	    	{
	    		// A width of -1 keeps the aspect ratio. Math.max keeps the height at least 1,
	    		// because l/2 is 0 below a height of 6 and getScaledInstance rejects a zero size.
	    		imageAlert = imageAlert.getScaledInstance (-1, Math.max(l/2, 1), Image.SCALE_SMOOTH);
	    		icon_alert.setImage (imageAlert);
	    		m_SLA_ReactionIcon.setIcon (icon_alert);
	    		// The bar starts halfway across the scaled icon; for a square image with l = 30
	    		// the icon is 15 px wide and offset = 5 + 7 = 12. If the image is null, offset
	    		// stays 0.
	    		offset = m_SLA_ReactionIcon.getX()+ imageAlert.getWidth(null)/2;
	    	}
	        
	        // With l = 30 and width 400 this gives y = 34, a width of 100 - 12 - 5 = 83 and a
	        // height of 7.
	        m_SLA_ReactionProgressBar.setBounds((offset), (int)(l*1.15), (this.getWidth()/4)-offset-5, l/4);
	        m_SLA_ReactionProgressBar.setHorizontalAlignment(SwingConstants.CENTER);
	        m_SLA_ReactionProgressBar.setFont(Font.decode("Arial-" + (l/4)));
	        m_SLA_ReactionProgressBar.setGradientColor1(Color.green);
	        m_SLA_ReactionProgressBar.setGradientColor2(Color.red);
	        m_SLA_ReactionProgressBar.setForeground(Color.white);
	        if (this._debug)
	        	m_SLA_ReactionProgressBar.setValue(0);
        
	          
	        // The date goes just under the icon, and getIconHeight is now the scaled height set
	        // above.
	        m_SLA_ReactionDate.setBounds (m_SLA_ReactionIcon.getX(), m_SLA_ReactionIcon.getY()+icon_alert.getIconHeight(), (this.getWidth()/4)-m_SLA_ReactionIcon.getX(), l/4);
	        m_SLA_ReactionDate.setFont (Font.decode ("Arial-" + (l/4)));
	        if (_debug) 
	        	m_SLA_ReactionDate.setText ("Indisponible");
	        m_SLA_ReactionDate.setOpaque (false);
	        m_SLA_ReactionDate.setForeground (Color.gray);
	        m_SLA_ReactionDate.setHorizontalAlignment (SwingConstants.CENTER);
	        
	        // Acquittement
	        m_SLA_ExecutionIcon.setBounds (5, (2*l), l/2, l/2);
	        Image imageAck = image_ack;
	        if (imageAck != null)
	    	{
	        	imageAck = imageAck.getScaledInstance (-1, Math.max(l/2, 1), Image.SCALE_SMOOTH);
	    		icon_ack.setImage (imageAck);
	    		m_SLA_ExecutionIcon.setIcon (icon_ack);
	    	}
	        // This reuses the offset from the alert icon, so both bars share one left edge.
	        m_SLA_ExecutionProgressBar.setBounds ((offset), (int)(l*2.15), (this.getWidth()/4)-offset-5, l/4);
	        m_SLA_ExecutionProgressBar.setHorizontalAlignment(SwingConstants.CENTER);
	        m_SLA_ExecutionProgressBar.setFont(Font.decode("Arial-" + (l/4)));
	        m_SLA_ExecutionProgressBar.setGradientColor1(Color.cyan);
	        m_SLA_ExecutionProgressBar.setGradientColor2(Color.red);
	        m_SLA_ExecutionProgressBar.setForeground(Color.white);
	        if (_debug)
	        	m_SLA_ExecutionProgressBar.setValue(0);
	        
	        m_SLA_ExecutionDate.setBounds (m_SLA_ExecutionIcon.getX(), m_SLA_ExecutionIcon.getY()+icon_ack.getIconHeight(), (this.getWidth()/4)-m_SLA_ExecutionIcon.getX(), l/4);
	        m_SLA_ExecutionDate.setFont (Font.decode ("Arial-" + (l/4)));
	        if (_debug) 
	        	m_SLA_ExecutionDate.setText ("Indisponible");
	        m_SLA_ExecutionDate.setOpaque (false);
	        m_SLA_ExecutionDate.setForeground (Color.gray);
	        m_SLA_ExecutionDate.setHorizontalAlignment (SwingConstants.CENTER);
	
	        // Fills the right three quarters below the title band, with a 5 px margin.
	        m_info.setBounds (this.getWidth()/4+5, l/2+5, this.getWidth()*3/4 -10, this.getHeight()-(l/2)-10);
	        m_info.setVerticalAlignment(SwingConstants.TOP);
	        m_info.setForeground(Color.white);
	}
	
	 @Override
	 public void paintComponent(Graphics g) 
	    {
	          super.paintComponent(g);
	          int width = this.getWidth();
	          int height = this.getHeight();
	          int l = height/3;
	          Graphics2D g2 = (Graphics2D) g;
	          g2.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	   		  g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	          g2.setRenderingHint (RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
	          g2.setRenderingHint (RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	          g2.setRenderingHint (RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	          g2.setRenderingHint (RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		  	
	          g2.setColor (titleColor);
		  	 // Panel background
		     g2.fillRect(0, 0 , width-l/2, l/2);
		     g2.fillArc (width-l, 0, l, l, 0, 90);
		     
		     g2.setColor (Color.DARK_GRAY);	     
		     // Dark backdrop for the total-time cell, between l/2 and l in the left column.
		     g2.fillRect(0, l/2, width/4, l/2);
		     
		     // Borders
		     g2.setColor(borderColor);
		     // These trace the outline: the top edge and top-right arc, the title divider, the
		     // left and right edges, the two bottom arcs, the column divider and the line under
		     // the total-time cell.
		     g2.drawLine(0, 0 , width-l/2, 0);
		     g2.drawArc (width - l - 1, 0, l, l, 0, 90);
		     g2.drawLine(0, l/2 , width, l/2);
		     g2.drawLine(0, 0, 0, height-l/2-1);
		     g2.drawLine(width-1, l/2 , width-1, height-l/2-1);
		     g2.drawArc (width - l -1, height - l  -1, l, l, 0, -90);
		     g2.drawLine(l/2, height-1, width-l/2, height-1);
		     g2.drawArc (0, height - l -1, l, l, 180, 90);
		     g2.drawLine(width/4, l/2, width/4, height);
		     g2.drawLine(0, l-1, width/4, l-1);
	       }
	
	 
	/* API */
	public void setAcknowledged(boolean isAck) 
    {		
		// Shows or hides the execution bar, date and icon together. Only true changes titleColor,
		// and false leaves it as it was.
		SwingUtilities.invokeLater(()->
		{
			m_SLA_ExecutionProgressBar.setVisible(isAck);
	        m_SLA_ExecutionDate.setVisible(isAck);
	        m_SLA_ExecutionIcon.setVisible(isAck);
	        if (isAck)
	        	titleColor = Color.cyan;
		});     
    }
	 
    public void setSLA_Reaction (final String date, final String duration, final int progress) 
    {
        // -1 is the only value that hides the bar and icon; any other value, negatives included,
        // is shown and passed to the bar.
        if (progress == -1)     // Alert not defined (acked, or normal).
        {
        	SwingUtilities.invokeLater(()->
        	{
        		m_SLA_ReactionProgressBar.setVisible (false);
            	m_SLA_ReactionIcon.setVisible (false);
        	});
        }else   // Alert defined (+/-progress)
        {
        	SwingUtilities.invokeLater(() ->
        	{
        		m_SLA_ReactionIcon.setVisible (true);
        		m_SLA_ReactionProgressBar.setVisible (true);
            	m_SLA_ReactionProgressBar.setValue (progress);
            	m_SLA_ReactionProgressBar.setText (duration);
        	});
        }
        // date must not be null, because compareTo is called on it; an empty string hides the date
        // label.
        if (date.compareTo ("") == 0)   // Undefined alert !
        		SwingUtilities.invokeLater(()->m_SLA_ReactionDate.setVisible (false));
        else
        {
        	SwingUtilities.invokeLater (()->
        	{
        		m_SLA_ReactionDate.setText (date);
            	m_SLA_ReactionDate.setVisible (true);
        	});
        }
        // Requested at once, so it may run before the queued updates above.
        repaint();
    }
    
    public void setSLA_Execution (final String date, final String duration, final int progress, final String comment) 
    {
    	/* Progress */
        if (progress == -1)    // Ack not defined (Nack or normal).
        	{
        	// For -1 the bar stays visible but turns black at zero, unlike the reaction bar, which
        	// is hidden.
        	SwingUtilities.invokeLater(() ->
        	{
        		m_SLA_ExecutionProgressBar.setBackColor (Color.black);
        		m_SLA_ExecutionProgressBar.setValue (0);
        	});
        	}
        else 
        	{
        	SwingUtilities.invokeLater(()->
        	{
        		m_SLA_ExecutionProgressBar.setBackColor (Color.DARK_GRAY);
        		m_SLA_ExecutionProgressBar.setValue (progress);
        	});
        	}
        
        /* Date */
        if (date.compareTo ("") == 0)     // Ack not defined (Nack or normal)
        	{
	        	// The icon hides, but the date label stays visible with empty text.
	        	SwingUtilities.invokeLater(()->
	        	{
		        	m_SLA_ExecutionIcon.setVisible (false);
		        	m_SLA_ExecutionDate.setText (date);
	        	});
        	}
        else
        	{
	        	SwingUtilities.invokeLater (()->
	        	{
	        		m_SLA_ExecutionIcon.setVisible (true);
	        		m_SLA_ExecutionDate.setText (date);
	        	});
        	}
        
       	/* Duration and comment */
        SwingUtilities.invokeLater (()->
       	{
       		m_SLA_ExecutionProgressBar.setText (duration);
       		// An empty comment leaves the current info text in place, and duration is always
       		// written to the bar.
       		if (comment.compareTo ("") != 0)
       			m_info.setText (comment);
       	});
       	
    }	
    
    public void setInfo(final String info) 
    {
    	SwingUtilities.invokeLater(()->m_info.setText (info));
    }
         
    public void setSLA_TotalTime (final String totalTime) 
    {
        SwingUtilities.invokeLater(()->m_SLA_TotalTime.setText (totalTime));
    }     
    
    public void setTitle(final String text, final Color color)
    {
    	SwingUtilities.invokeLater(()->
    	{	
    		// No repaint is requested, so the new band colour appears at the next paint.
    		titleColor = color;
        	m_title.setText (text);
    	});
    }
 
	@Override
	public void componentResized (ComponentEvent e) 
	{
		// Deferred to the event thread. In the code shown, this is the only place where child
		// bounds are set.
		SwingUtilities.invokeLater (this::updateMyBounds);
	}

	/**
	 * Moving, showing and hiding need no layout change, so these are left empty.
	 */
	@Override
	public void componentMoved (ComponentEvent e) {;}

	@Override
	public void componentShown (ComponentEvent e) {;}

	@Override
	public void componentHidden (ComponentEvent e) {;}
		
}
