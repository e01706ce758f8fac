package fr.fenvavio.ui.stack.view;

import fr.fenvavio.ui.nds.NdsJPanel;

import fr.fenvavio.ui.stack.model.ElementModel;
import fr.fenvavio.ui.stack.model.StackModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <code>StackPanel</code> is a scarce JPanel linked to a StackModel. 
 * 
 * It contains a TitleLabel on top (another JPanel) and can display maxElements elements 
 * (using the specific component ElementPanel). To make this possible it uses a GridLayout to split 
 * and evenly use the space (see GridLayout doc for details).
 * 
 *
 */
public class StackPanel extends NdsJPanel{

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = 5178989897855484426L;
	
	/**
	 * This StackPanel's StackModel.
	 */
	private StackModel stackModel;
	
	/**
	 * TitleLabel containing the textual title.
	 */
	private TitleLabel titleLabel;
	
	/**
	 * Lock state of this StackPanel, true on creation.
	 */
	private boolean locked;
	
	/**
	 * A map containing all the active ElementPanel and RemanentElementPanel. The elements are identified by 
	 * their ElementModel's ID as the same element will show a different behaviour depending on it is inside
	 * the stack, left recently or in the limbo state waiting for the id to be reassigned. 
	 */
	private HashMap<String, Component> elementComponents;

	
	/**
	 * Main constructor that initialize the StackPanel links to its StackModel.
	 * 
	 * The layout will have (stackModel.getMaxElements() + 1) rows because of the TitleLabel. 
	 * Only one column is used.
	 * The border of the panel will be a LineBorder of given borderThickness and transparent color (set to 0).
	 * The borderColor is kept in the StackModel for use in the paint() function.
	 * @param stackModel The StackModel that will be linked to this StackPanel
	 */
	public StackPanel(StackModel stackModel) {
		super();
		GridLayout layout = new GridLayout(stackModel.getMaxElements()+1, 1);
		layout.setHgap(1);
		layout.setVgap(1);
		setLayout(layout);
		
		this.stackModel = stackModel;
		this.titleLabel = new TitleLabel();
		
		elementComponents = new HashMap<String, Component>();
		updateTitleLabel();
		add(getTitleLabel(), 0);
		setBorder(BorderFactory.createLineBorder(new Color(0,0,0,0), stackModel.getBorderThickness()));
		this.locked = true;
		layout.layoutContainer(this);
	}
	
	/**
	 * Updates the TitleLabel in order to apply the current StackModel attributes. It is used when
	 * the panel is dragged or resized but also when an element overflow is applied to the label.
	 */
	public void updateTitleLabel() {
		getTitleLabel().setText(getStackModel().getTitle());
		getTitleLabel().setStackOverflow(getStackModel().getElementModels().size() - getStackModel().getMaxElements());
		if (getStackModel().getTitleFont() != null) {
			getTitleLabel().setTextFont(getStackModel().getTitleFont());
		}
		getTitleLabel().setTextColor(getStackModel().getTitleColor());
		getTitleLabel().setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * Initializes the values of this StackPanel using the current StackModel
	 */
	public void initComponents() {
		setBounds(getStackModel().getXPosition(), getStackModel().getYPosition(), getStackModel().getPanelWidth(), getStackModel().getPanelHeight());
		refreshStack();
	}
	
	/**
	 * Searches the ElementPanel holding an ElementModel with the same id. Returns the Element or null if none were found.
	 * @param id The id to search
	 * @return The ElementPanel found with the given id or null instead.
	 */
	public ElementPanel getElementByModelId(String id) {
		ElementPanel retour = null;
		for(Component c : getComponents()) {
			if(c instanceof ElementPanel) {
				ElementModel m = ((ElementPanel) c).getElementModel();
				if(m.getId().equals(id)) {
					retour = (ElementPanel) c;
				}
			}
		}
		return retour;
	}
	
	/**
	 * Searches the RemanentElementPanel holding an ElementModel with the same id. 
	 * Returns the Element or null if none were found.
	 * @param id The id to search
	 * @return The RemanentElementPanel found with the given id or null instead.
	 */
	public RemanentElementPanel getRemanentElementByModelId(String id) {
		RemanentElementPanel retour = null;
		for(Component c : getComponents()) {
			if(c instanceof RemanentElementPanel) {
				ElementModel m = ((RemanentElementPanel) c).getElementModel();
				if(m.getId().equals(id)) {
					retour = (RemanentElementPanel) c;
				}
			}
		}
		return retour;
	}
	
	@Override
	public Component add(Component comp, int index) {
		if (index < (getStackModel().getMaxElements() + 1)) {
			super.add(comp, index);
		}
		return comp;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		
		if(getTitleLabel() != null) {
			int gap = getLabelHeight() + ((GridLayout)getLayout()).getVgap();
			int index = getRowY() + getLabelHeight();
			if(gap > 1) {
				g2.setColor(getStackModel().getBorderColor());
				while(index < getHeight()) {
					if(index + gap < getHeight()) {
						g2.drawRect(0, index, getWidth()-1, gap);
					} else if (index + gap == getHeight()) {
						g2.drawRect(0, index, getWidth() -1, gap-1);
					}
					index += gap;
				}
			}
		}
	}
	
	/**
	 * Refreshes this stack components and map containing the components. It is called when
	 * an ElementModel is added, removed or switched to another stack or to the special case 
	 * state (a limbo if you want).
	 */
	public void refreshStack() {
		cleanStack();
		if (getStackModel().getBackgroundColor() != null) {
			this.setBackground(getStackModel().getBackgroundColor());
			this.setOpaque(true);
		}
		// Checks if the element should still be displayed here. It works both when local or remanent.
		for(int i=0; i<getStackModel().getElementModels().size(); i++) {
			ElementModel elementModel = getStackModel().getElementModels().get(i);
			if (elementModel.getParentStackId().equals(getStackModel().getId())) {
				ElementPanel elementPanel = null;
				if(!getElementComponentsMap().containsKey(elementModel.getId())) {
					elementPanel = new ElementPanel(elementModel);
					getElementComponentsMap().put(elementModel.getId(), elementPanel);
					add(elementPanel, i+1);
				} else if(getElementComponentsMap().get(elementModel.getId())!= null && (getElementComponentsMap().get(elementModel.getId()) instanceof ElementPanel)){
					elementPanel = (ElementPanel) getElementComponentsMap().get(elementModel.getId());
					if(getElementByModelId(elementModel.getId())==null) {
						add(elementPanel, i+1);
					}
					if(elementPanel.equals(getElementByModelId(elementModel.getId()))) {
						if(i>=getStackModel().getMaxElements()) {
							removeElementPanel(elementPanel);
						} 
					}
				}
				if(elementPanel!= null && i<=getStackModel().getMaxElements()) {
					elementPanel.updateComponents();
				}
			} else if (elementModel.getPrevParentStackId().equals(getStackModel().getId())) {
				RemanentElementPanel remanentElementPanel = null;
				if(!getElementComponentsMap().containsKey(elementModel.getId())) {
					remanentElementPanel = new RemanentElementPanel(elementModel);
					getElementComponentsMap().put(elementModel.getId(), remanentElementPanel);
					add(remanentElementPanel, i+1);
				} else if(getElementComponentsMap().get(elementModel.getId())!= null && (getElementComponentsMap().get(elementModel.getId()) instanceof RemanentElementPanel)){
					remanentElementPanel = (RemanentElementPanel) getElementComponentsMap().get(elementModel.getId());
					if(getRemanentElementByModelId(elementModel.getId())==null) {
						add(remanentElementPanel, i+1);
					} else if(remanentElementPanel.equals(getRemanentElementByModelId(elementModel.getId()))) {
						if(i>=getStackModel().getMaxElements()) {
							removeRemanentElementPanel(remanentElementPanel);
						}
					}
				}
				if(remanentElementPanel!= null && i<=getStackModel().getMaxElements()) {
					remanentElementPanel.updateComponents();
				}
			}
		}
		updateTitleLabel();
		repaint();
	}

	/**
	 * Removes all elements panels not related to this stack or to the special case state 
	 * (by checking each element ModelId). Doing this operation it also clears their dotted lines
	 * if found and erase them also from the elements map. It is called by refreshStack().
	 */
	public void cleanStack() {
		HashMap<String, Component> elementComponentsMapCopy = new HashMap<String, Component>(getElementComponentsMap());
		// Clear the main map containing local and remanent elements
		for(String componentId : elementComponentsMapCopy.keySet()) { 
			Component c = elementComponentsMapCopy.get(componentId);
			if(c instanceof ElementPanel) {
				ElementModel m = ((ElementPanel) c).getElementModel();
				if(!m.getParentStackId().equals(getStackModel().getId()) || m.toRemove()) {
					removeElementPanel((ElementPanel) c);
					if(getParent()!= null && ((ElementPanel) c).getDottedLine() != null) {
						this.getParent().remove(((ElementPanel) c).getDottedLine());
					}
					getElementComponentsMap().remove(m.getId());
				}
			}
			if(c instanceof RemanentElementPanel) {
				ElementModel m = ((RemanentElementPanel) c).getElementModel();
				if(!m.getPrevParentStackId().equals(getStackModel().getId()) || m.toRemove()) {
					removeRemanentElementPanel((RemanentElementPanel) c);
					if(getParent()!= null && ((RemanentElementPanel) c).getDottedLine() != null) {
						this.getParent().remove(((RemanentElementPanel) c).getDottedLine());
					}
					getElementComponentsMap().remove(m.getId());
				}
			}
		}
	}

	/**
	 * Iterates on all components to check their DottedLine. Updates every line by setting its points to 
	 * the specified ElementPanel (either remanent or not). 
	 * This relies on Swing GUI design so it will check every component that has a non null parent and 
	 * that is a non-null instance of ElementPanel or RemanentElementPanel. It could be better invoked
	 * with a refreshStack() call to be sure that the stack is internally clean. 
	 */
	public void updateDottedLinePoints() {
		HashMap<String, Component> elementComponentsMapCopy = new HashMap<String, Component>(getElementComponentsMap());
		for(Component c : elementComponentsMapCopy.values()) {
			if(c.getParent() != null) {
				if(c instanceof ElementPanel && c.getX() != 0 && c.getY() != 0) {
					final ElementPanel p = (ElementPanel) c;
					final DottedLine d = p.getDottedLine();
					if(d != null) {
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								if (d.getX1() <= d.getX2()) {
									d.setEndPoint(getX() + getRowX(), getY() + p.getY() + p.getHeight() / 2);		
								} else {
									d.setEndPoint(getX() + getRowX() + p.getWidth(), getY() + p.getY() + p.getHeight() / 2);
								}
							}
						});
					}
				}
				if(c instanceof RemanentElementPanel && c.getX() != 0 && c.getY() != 0) {
					final RemanentElementPanel p = (RemanentElementPanel) c;
					final DottedLine d = p.getDottedLine();
					if(d != null) {
						SwingUtilities.invokeLater(new Runnable() {
							
							@Override
							public void run() {
								if (d.getX1() <= d.getX2()) {
									d.setStartPoint(getX() + getRowX() + p.getWidth(), getY() + p.getY() + p.getHeight() / 2);		
								} else {
									d.setStartPoint(getX() + getRowX(), getY() + p.getY() + p.getHeight() / 2);
								}
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Removes the given RemanentElementPanel. If a DottedLine is present and has an active parent, 
	 * it erases it too before removing it from this stackPanel.
	 */
	public void removeRemanentElementPanel(RemanentElementPanel remanentElementPanel) {
		DottedLine dottedLine = remanentElementPanel.getDottedLine();
		if(dottedLine != null) {
			if(dottedLine.getParent() != null) {
				dottedLine.getParent().remove(dottedLine);
			}
		}
		remove(remanentElementPanel);
	}
	
	/**
	 *  Removes the given ElementPanel. If a DottedLine is present and has an active parent, 
	 * it erases it too before removing it from this stackPanel.
	 */
	public void removeElementPanel(ElementPanel elementPanel) {
		DottedLine dottedLine = elementPanel.getDottedLine();
		if(dottedLine != null) {
			if(dottedLine.getParent() != null) {
				dottedLine.getParent().remove(dottedLine);
			}
		}
		remove(elementPanel);
	}
	
	/*****  Getters and Setters *****/

	/**
	 * @return the stackModel
	 */
	public StackModel getStackModel() {
		return stackModel;
	}

	/**
	 * @param stackModel the stackModel to set
	 */
	public void setStackModel(StackModel stackModel) {
		this.stackModel = stackModel;
	}

	/**
	 * @return the titleLabel
	 */
	public TitleLabel getTitleLabel() {
		return titleLabel;
	}

	/**
	 * @param titleLabel the titleLabel to set
	 */
	public void setTitleLabel(TitleLabel titleLabel) {
		this.titleLabel = titleLabel;
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * @param locked the locked to set
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	/**
	 * @return the elementComponentsMap
	 */
	public synchronized HashMap<String, Component> getElementComponentsMap() {
		return elementComponents;
	}

	/**
	 * returns the width of the titleLabel
	 */
	public int getLabelWidth() {
		return titleLabel.getWidth();
	}

	/**
	 * Returns the height of the titleLabel
	 */
	public int getLabelHeight() {
		return titleLabel.getHeight();
	}

	/**
	 * Returns the x-axis location of the titleLabel
	 */
	public int getRowX() {
		return titleLabel.getX();
	}

	/**
	 * Returns the y-axis location of the titleLabel
	 */
	public int getRowY() {
		return titleLabel.getY();
	}
	
	/**
	 * Returns the titleLabel's row height
	 */
	public int getRowHeight() {
		int rowH = titleLabel.getHeight() + ((GridLayout)getLayout()).getVgap();
		return rowH;
	}
	
	/*****  Main for test purpose *****/
	
	/**
	 * Main method for test purpose
	 */
	public static void main(String[] args) {
		final JFrame jframe = new JFrame("StackDemo");
		jframe.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		jframe.setSize(500, 800);
		jframe.getContentPane().setLayout(null);
		jframe.getContentPane().setBackground(Color.black);
		
		StackModel stackModel = new StackModel("test", "super stack", Color.white, new Font("Tahoma", Font.BOLD, 14),
				3, 50, 50, 150, 600, Color.gray, Color.blue, 1);
		final StackPanel stack = new StackPanel(stackModel);
		jframe.add(stack);
		stack.initComponents();
		
		ElementModel elementModel0 = new ElementModel(
				"element0", "IMX30", "test", "Element0", "Arial", 14, "normal", "normal", "white", new Date(1), new Date(1), Color.gray, Color.cyan, 1, Color.green, 100, false, Color.red, false);
		stackModel.addElementModel(elementModel0);
		
		ElementModel elementModel1 = new ElementModel(
				"element1", "IMX30", "test", "Element1", "Arial", 14, "normal", "normal", "white", new Date(2), new Date(2), Color.gray, Color.cyan, 1, Color.green, 100, false, Color.red,  false);
		stackModel.addElementModel(elementModel1);
		
		ElementModel elementModel2 = new ElementModel(
				"element2", "IMX30", "test", "Element2", "Arial", 14, "normal", "normal", "white", new Date(3), new Date(3), Color.gray, Color.cyan, 1, Color.green, 100, false, Color.red, false);
		stackModel.addElementModel(elementModel2);
		
		stack.refreshStack();
		jframe.setVisible(true);
	}
}
