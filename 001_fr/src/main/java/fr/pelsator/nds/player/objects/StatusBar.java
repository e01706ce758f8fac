/*
 * Draws a dark header bar with a checkerboard background, an orange bottom line, a scaled icon, a
 * title, a subtitle and a progress bar that stays hidden until used. The panel listens to its own
 * resize events: componentResized calls updateBounds, which derives the icon scale, the fonts and
 * the progress bar position from the height, and paintComponent reads those fields. Until the
 * first resize the icon is drawn at full size and the text starts at x 0. Setters store text or
 * colour and repaint, getImageResource loads the icon from the classpath, and main opens a demo
 * frame.
 */
package fr.pelsator.nds.player.objects;

import fr.fenvavio.ui.Components.JLabelImage;
import fr.fenvavio.ui.ProgressBarLabel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class StatusBar extends JPanel implements ComponentListener,ContainerListener {

	private static final long serialVersionUID = -8088133146347801585L;

	/**
	 * Loaded once in the constructor; updateBounds and paintComponent read its size, so it must
	 * have loaded for them to work.
	 */
	private final BufferedImage icon;
	
	/**
	 * Scale applied to the icon, the x where title, subtitle and progress bar start, and the
	 * padding above and below the icon.
	 */
	private double iconRatioTarget;
	private int afterIconX;
	private int insideHeightMargin =  6;
	
	private Font titleFont;
	private Color titleColor;
	private String title;
	
	
	private Font subtitleFont;
	private Color subtitleColor;
	private String subtitle;

	/**
	 * Top y of the progress bar, also used to place the subtitle just above it.
	 */
	private int yTransfertBar;
	private ProgressBarLabel transfert;
	
	
	public StatusBar() {
		super();
		// With no layout manager, the only child, the progress bar, is positioned by hand in
		// updateBounds.
		setLayout(null);
		
        // Listening to itself lets a resize recompute the layout through updateBounds.
        this.addComponentListener(this);
        this.addContainerListener(this);
        
        
        icon = getImageResource("/resources/NDSx48.png");
    	iconRatioTarget = 1;
    	afterIconX = 0;

        titleFont = Font.decode("Arial-36");	       		        
        titleColor = Color.green;
        title = "";
        

        subtitleFont = Font.decode("Arial-12");
        subtitleColor = Color.green;
        subtitle = "Chargement";

        yTransfertBar = 0;
      
        
        
        transfert = new ProgressBarLabel();
        	        
        transfert.setMaximum(0);
        transfert.setMaximum(100);
        
        transfert.setBackColor(Color.DARK_GRAY);
        transfert.setGradientColor1(Color.DARK_GRAY);
        transfert.setGradientColor2(Color.gray);
   
        transfert.setForeground(Color.white);
        transfert.setFont(Font.decode("Arial-16"));
        transfert.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY,1,true));
        transfert.setOpaque(true);
        
        // Stays hidden until the first setProgressBarValue call.
        transfert.setVisible(false);
       
        
		setOpaque(true);

		setBackground(Color.DARK_GRAY);
		
		
		add(transfert);
        
	}
	
	public void setProgressBarValue(int percentage)
	{
		if(transfert == null)
			return;
		
		
		if (!transfert.isVisible())
			transfert.setVisible(true);
		
		transfert.setValue(percentage);
		try {
			// The label text is the bare number, e.g. 60 shows "60"; any exception from setText is
			// swallowed.
			transfert.setText(Integer.toString(percentage));
		} catch (Exception e) {}
		
		repaint();
	}

	public void setProgressBarFinished(){
		
		if(transfert == null)
			return;
		
		// Hiding and zeroing the bar lets the next setProgressBarValue start again from a clean
		// state.
		transfert.setVisible(false);
		transfert.setValue(0);
		
		transfert.setText("");
		repaint();
	}

	
	public void setTitle(String text) {
		title = text;
		repaint();
	}
	
	public void setTitle(String text, Color color) {
		title = text;
		titleColor = color; 
		repaint();
	}
	
	public void setSubtitle(String text) {
		subtitle = text;
		repaint();
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public void setSubtitle(String text, Color color) {
		subtitle = text;
		subtitleColor = color; 
		repaint();
	}
	
	
	

	/**
	 * Everything scales with the height: for a 52 px bar 1680 wide and an icon 40 px high, the
	 * ratio is (52-12)/40 = 1.0, the fonts are Arial-17 and Arial-8, and the bar sits at y
	 * 52-6-8-2 = 36, 280 wide and 8 high.
	 */
	private void updateBounds(Rectangle bounds) {
		
		iconRatioTarget = (bounds.getHeight()  - insideHeightMargin * 2) / icon.getHeight();
				
		// The text begins 8 px to the right of the scaled icon.
		afterIconX = (int) (icon.getWidth() * iconRatioTarget) + 8;

		titleFont = Font.decode("Arial-" + (int) (bounds.getHeight() / 3));
		subtitleFont = Font.decode("Arial-" + (int) (bounds.getHeight() / 6));

		// -2 porcentage bar
		yTransfertBar = (int) bounds.getHeight() - insideHeightMargin - (int) (bounds.getHeight() / 6) - 2;
		
		transfert.setBounds(afterIconX, yTransfertBar,(int) (bounds.getWidth() / 6),(int) (bounds.getHeight() / 6));
		System.out.println(transfert.getBounds());
		repaint();
	}

	

	
	
    /**
     * Shared by painting and by the icon scaling op; the static block below switches antialiasing
     * back on and asks for quality rendering with bilinear interpolation.
     */
    private static RenderingHints m_renderingHintsImg=new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);//settings for painting
    
    static
    {
    	m_renderingHintsImg.put(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    	m_renderingHintsImg.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    	m_renderingHintsImg.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    	m_renderingHintsImg.put(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    	m_renderingHintsImg.put(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    	m_renderingHintsImg.put(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    }
	
    static final Color color1;
    static final Color color2;
    
    static { 
    	color1 = Color.decode("#040404");
    	color2 = Color.decode("#1A1A1A");
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        
    	//Apply quality rendering hints
        g2.setRenderingHints(m_renderingHintsImg);
        
        
        // One extra row and column cover the partial cell at the edge, e.g. a height of 52 gives
        // 11 rows of 5 px.
        int nbrow = (int) ((this.getHeight() / 5) + 1);
        int nbcol = (int) ((this.getWidth() / 5) + 1);
            
        int x = 0; int y = 0;
        
        for (int row=0 ; row < nbrow ; row++) {
            for (int col=0 ; col < nbcol ; col++) {

                x = 5 * col;
                y = 5 * row;


                // Equal row and column parity picks color1, which alternates the two colours like
                // a checkerboard.
                if (row % 2 == col % 2)
                {
                    g.setColor(color1);
                }
                else
                {
                    g.setColor(color2);
                }
                   

                g2.fillRect(x, y, 20, 20);

            }
        }
        
        g2.setColor(Color.ORANGE);
	    g2.setStroke(new BasicStroke(1));
	    // Orange rule drawn 2 px above the bottom edge.
	    g2.drawLine(0, this.getHeight()-2, this.getWidth(), this.getHeight()-2);
	    
	    // Scales the icon by iconRatioTarget using the shared hints; it is drawn at (4,6), which
	    // matches the 6 px margin used to compute the ratio.
	    AffineTransformOp bilinearScaleOp = new AffineTransformOp(
	    	    AffineTransform.getScaleInstance(iconRatioTarget, iconRatioTarget),
	    	    m_renderingHintsImg);

	 
	    	g2.drawImage(icon,
	                bilinearScaleOp,
	                4,6);
	    
	    g2.setFont(titleFont);
	    g2.setColor(titleColor);
	    // The title baseline sits one font size below y 4, so the text starts near the top of the
	    // panel.
	    g2.drawString(title,afterIconX,4 + titleFont.getSize());
	    
	    g2.setFont(subtitleFont);
	    g2.setColor(subtitleColor);
	    // The subtitle baseline is 4 px above the progress bar top, e.g. 36-6+2 = 32 for a 52 px
	    // bar.
	    g2.drawString(subtitle,afterIconX,(yTransfertBar - insideHeightMargin) + 2);
	
	    
	    
	    
    }
	
	
	/**
	 * Resolves the path against JLabelImage's class, so a path starting with / is looked up from
	 * the classpath root; a null or empty path, a missing resource and a read error all give null.
	 */
	public static BufferedImage getImageResource(String sPath)
	{	
		
		if (null == sPath || sPath.length() == 0)
			return null;
		
		try
		{
			URL urlPath=JLabelImage.class.getResource(sPath);
	
			if (null == urlPath)
				return null;
			
			BufferedImage image = ImageIO.read(urlPath);
			
			image.flush();
		
			return image;
		}
		catch (  IOException ioexception )
		{
		ioexception.printStackTrace();
		}

		return null;
	}


	/**
	 * Demo that shows a 1680x100 frame holding a 52 px bar at 60 percent; setBounds fires the
	 * resize that lays the bar out.
	 */
	public static void main(String args[]) {

		JFrame frame = new JFrame();
		frame.setUndecorated(false);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(null);
		frame.getContentPane().setLayout(null);
		frame.setBounds(0,0,1680,100);
		frame.setVisible(true);
		frame.setBackground(Color.white);
		frame.getContentPane().setBackground(Color.black);
	
		frame.setVisible(true);
				
					 

		StatusBar sb = new StatusBar();

		frame.getContentPane().add(sb);
		sb.setBounds(0,0,1680,52);
		
		
		sb.setProgressBarValue(60);
		
	}


	@Override
	public void componentAdded(ContainerEvent e) {

	}


	@Override
	public void componentRemoved(ContainerEvent e) {

	}


	@Override
	public void componentResized(ComponentEvent e) {
		 // Only resize events trigger layout; moving, showing or hiding leaves the computed fields
		 // unchanged.
		 updateBounds(this.getBounds());
		
	}


	@Override
	public void componentMoved(ComponentEvent e) {

	}


	@Override
	public void componentShown(ComponentEvent e) {

	}


	@Override
	public void componentHidden(ComponentEvent e) {

	}

	public Font getTitleFont() {
		return titleFont;
	}

	/**
	 * The next resize replaces this font through updateBounds, and setting it does not repaint.
	 */
	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

	public Font getSubtitleFont() {
		return subtitleFont;
	}

	public void setSubtitleFont(Font subtitleFont) {
		this.subtitleFont = subtitleFont;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	public void setSubtitleColor(Color subtitleColor) {
		this.subtitleColor = subtitleColor;
	}
	
	
	
}
