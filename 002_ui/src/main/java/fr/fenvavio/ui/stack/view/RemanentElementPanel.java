package fr.fenvavio.ui.stack.view;

import fr.fenvavio.ui.stack.model.ElementModel;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The remanent element panel: an opaque label showing the icon and text of an element.
 *
 * @see ElementPanel
 */
public class RemanentElementPanel extends JLabel {
    /**
	 * Serial version id
	 */
	private static final long serialVersionUID = 6916000139670085622L;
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
    public RemanentElementPanel(ElementModel elementModel) {

        this.elementModel = elementModel;
        setBorder(BorderFactory.createLineBorder(elementModel.getBorderColor(), elementModel.getBorderThickness()));
        setOpaque(true);
        setVisible(true);
        updateComponents();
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
            URL url = RemanentElementPanel.class.getResource(iconFile);

            if(url != null) {
                this.setIcon(new ImageIcon(url));
            }   		
    	}
    }
    
    /**
     * Update the element panel content (icon, text and styling).
     */
    public void updateComponents(){

        // Set icon
        setIcon();
        // Set text styling
        final String textForLabels = getElementModel().getText();
        final Font font = new Font(getElementModel().getTextFont(), Font.PLAIN, getElementModel().getTextSize());

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setFont(font);
                setText(textForLabels);
                setBackground(Color.DARK_GRAY);
                setBorder(BorderFactory.createLineBorder(getElementModel().getBorderColor(), getElementModel().getBorderThickness()));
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
}
