package fr.fenvavio.ui.stack.view;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>TitleLabel</code> is the specific label used when displaying the StackModel 
 * attributes. It encapsulates a JLabel to stick to the table aspect and holds a 
 * stack overflow integer for the number of elements not displayed. Most of the 
 * setters are reconnected to their equivalent in the JLabel to emulate its behaviour. 
 * Then the panel is set to be transparent to allow the use of the same parameter 
 * equivalent from the StackModel without having another color on top of this label.
 * 
 */
public class TitleLabel extends JPanel{

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -4548782645538220863L;
	
	/**
	 * Number of elements that cannot be displayed at once.
	 */
	private int stackOverflow;
	
	/**
	 * The encapsulated JLabel for this TitleLabel. 
	 */
	private JLabel textLabel;
	
	/**
	 * Constructor of the TitleLabel that internally initialize a JLabel for future "proxyfication". 
	 * It also set the FlowLayout to be centered to emulate the centered default behaviour of a JLabel. 
	 * Finally it sets the JPanel to transparency in order to not have a white color overlapping the 
	 * StackModel stackColor.
	 */
	public TitleLabel() {
		super();
		FlowLayout layout = new FlowLayout(FlowLayout.CENTER);
		setLayout(layout);
		
		this.stackOverflow = 0;
		
		this.textLabel = new JLabel();
		add(textLabel);
		this.setOpaque(false);
	}

	/**
	 * Returns the overflow quantity (number of Elements hidden)
	 * @return the stackOverflow
	 */
	public int getStackOverflow() {
		return stackOverflow;
	}

	/**
	 * @param stackOverflow the stackOverflow to set
	 */
	public void setStackOverflow(int stackOverflow) {
		this.stackOverflow = stackOverflow;
	}
	
	/**
	 * Reconnects to the encapsulated JLabel setText() method
	 */
	public void setText(String text) {
		textLabel.setText(text);
	}
	
	/**
	 * Reconnects to the encapsulated JLabel setHorizontalAlignment() method
	 */
	public void setHorizontalAlignment(int horizontalAlignment) {
		textLabel.setHorizontalAlignment(horizontalAlignment);
	}
	
	/**
	 * Reconnects to the encapsulated JLabel setForeground() method
	 */
	public void setTextColor(Color textColor) {
		textLabel.setForeground(textColor);
	}
	
	/**
	 * Reconnects to the encapsulated JLabel setFont() method
	 */
	public void setTextFont(Font textFont) {
		textLabel.setFont(textFont);
	}
	
}
