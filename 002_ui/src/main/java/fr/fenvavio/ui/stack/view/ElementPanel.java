package fr.fenvavio.ui.stack.view;

import fr.fenvavio.ui.ProgressBarLabel;
import fr.fenvavio.ui.stack.model.ElementModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The element panel. It is the icon that you can move into the stack.
 */
public class ElementPanel extends ProgressBarLabel {
    /**
	 * Serial version id
	 */
	private static final long serialVersionUID = 7094010483748107657L;
	/**
     * The element model
     */
    private ElementModel elementModel;
    /**
     * The dotted line bounded to this element panel
     */
    private DottedLine dottedLine;

    /**
     * Constructor.
     * @param elementModel the element model
     */
    public ElementPanel(ElementModel elementModel){
        this.elementModel = elementModel;
        setOpaque(false);
        setVisible(false);
        updateComponents();
    }

    /**
     * Update the element panel content (progress value and content).
     */
    public void updateComponents(){

        if (!getElementModel().isMoving()) {
            // Be sure the panel is visible before starting to change values
            showElementPanel();
        }
    }

    /**
     * Change the progress value.
     * @param progressValue the progress value
     */
    public void updateProgressValue(final int progressValue) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setValue(progressValue);
            }
        });
    }
    
    /**
     * Set the icon for the element, if none is set yet.
     */
    public void setIcon() {
    	if (this.getIcon() == null) {
            // Set Icon
            String iconFile;
            if (!getElementModel().getIconName().isEmpty()) {
                iconFile = "/resources/images/Stack/" + getElementModel().getIconName() + "Icon.png";
            } else {
                iconFile = "/resources/images/Stack/Icon.png";
            }
            URL url = ElementPanel.class.getResource(iconFile);
            if(url != null) {
                this.setIcon(new ImageIcon(url));
            }   		
    	}
    }

    /**
     * Show the element panel.
     */
    public void showElementPanel() {
        setIcon();
        // Set text styling
        final String textForLabels = getElementModel().getText();
        final Font font = new Font(getElementModel().getTextFont(), Font.PLAIN, getElementModel().getTextSize());
        // Set other styling
        updateProgressValue(getElementModel().getProgressValue());
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ElementPanel.this.setVisible(true);
                ElementPanel.this.setFont(font);
                ElementPanel.this.setText(textForLabels);
                if (getElementModel().isInError()) {
                    ElementPanel.this.setBackColor(getElementModel().getErrorColor());
                } else {
                    ElementPanel.this.setBackColor(getElementModel().getBackgroundColor());
                }
                ElementPanel.this.setProgressColor(getElementModel().getProgressColor());
            }
        });
    }

    /**
     * To get the element model
     * @return the element model
     */
    public ElementModel getElementModel() {
        return elementModel;
    }
    
    @Override
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
    	Graphics2D g2 = (Graphics2D) g;
    	// Draw a border around the element
        g2.setColor(getElementModel().getBorderColor());
        g2.setStroke(new BasicStroke(getElementModel().getBorderThickness()));
        g2.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
    }
    
    /**
     * To set the element model.
     * @param elementModel the element model
     */
    public void setElementModel(ElementModel elementModel) {
        this.elementModel = elementModel;
    }

    /**
     * To get the dotted line bounded to this element panel.
     * @return the dotted line bounded to this element panel
     */
    public DottedLine getDottedLine() {
        return dottedLine;
    }

    /**
     * To set the dotted line bounded to this element panel.
     * @param dottedLine the dotted line bounded to this element panel
     */
    public void setDottedLine(DottedLine dottedLine) {
        this.dottedLine = dottedLine;
    }

    /**
     * @param args command line arguments
     */
    public static void main(String[] args) {
        JFrame jframe = new JFrame("ElementDemo");
        jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jframe.setSize(500, 300);
        jframe.getContentPane().setLayout(null);
        jframe.getContentPane().setBackground(Color.black);

        ElementModel model0 = new ElementModel("element0", "IMX30", null, "Element0", "Arial", 16, "normal", "italic", "blue", null, null,
                Color.gray, Color.darkGray, 1, Color.green, 60, false, Color.red, false);
        ElementPanel element0 = new ElementPanel(model0);
        element0.setBounds(50, 50, 100, 30);
        // Add components to the parent
        jframe.getContentPane().add(element0);
        jframe.setVisible(true);
    }
}
