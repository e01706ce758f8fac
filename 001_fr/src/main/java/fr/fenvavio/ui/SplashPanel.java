/*
 * Full-screen black splash panel that shows an animated image with two text lines beside it, all
 * placed by absolute coordinates taken from the screen size. The constructor builds everything.
 * start and stop show or hide the panel while starting or halting the animation. setMsg1 and
 * setMsg2 change the text and colour of the two lines.
 */
package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashPanel extends JPanel
{		
		private static final long serialVersionUID = 3253672478991066949L;

	    
	    private JLabel m_label1 = new JLabel();
	    private JLabel m_label2 = new JLabel();
	    private AnimatedPanel anim = null;
	    
	    
	    public SplashPanel(String imgPath)
	    {	    	
	    	// With no layout manager, the setBounds calls below alone decide each child's position
	    	// and size.
	    	setLayout(null);
	    	
	    	int height = ((java.awt.Dimension)Toolkit.getDefaultToolkit().getScreenSize()).height;
	    	int width = ((java.awt.Dimension)Toolkit.getDefaultToolkit().getScreenSize()).width;
	    	setBounds(0,0,width,height);
	    	setBackground(Color.black);
	    	setVisible(true);
	    	
	    	anim =new AnimatedPanel(new ImageIcon(imgPath), 1.0f);
	    	
	        add(m_label1);
	        // On a 1920x1080 screen the animation sits at x=640, y=472 with size 960x128. This
	        // label sits at x=768, y=468 with size 1152x68, and the second label at y=536. Both
	        // lines therefore start 128 px inside the animation's area.
	        m_label1.setBounds(width/3+128, height/2-72, width*2/3-128, 68);
	        m_label1.setVerticalAlignment(JLabel.TOP);
	        m_label1.setVerticalTextPosition(JLabel.TOP);
	        m_label1.setFont(Font.decode("Arial - 48"));
	        
	        
	        
	        add(m_label2);
	        m_label2.setBounds(width/3+128, height/2-4, width*2/3-128, 32);
	        m_label2.setVerticalAlignment(JLabel.TOP);
	        m_label2.setVerticalTextPosition(JLabel.TOP);
	        m_label2.setFont(Font.decode("Arial - 24"));
	        add(anim);
	        anim.setBounds(width/3, height/2-68, width/2, 128);
	    }
	    
	    public void start()
	    {
	    	setVisible(true);
	    	anim.start();
	    }
	    
	    public void stop()
	    {
	    	setVisible(false);	    	
	    	anim.stop();

	    }
	    
	    	    
	    /**
	     * Only the text and colour are applied; the font set in the constructor stays.
	     */
	    public void  setMsg1(String text,int size,Color color)
	    {
	    	m_label1.setText(text);
	    	m_label1.setForeground(color);
	    }
	    
	    public void  setMsg2(String text,int size,Color color)
	    {
	    	m_label2.setText(text);
	    	m_label2.setForeground(color);
	    }
}
