/*
 * Keeps a stack's layout and style, set once in the constructor, along with a list of its
 * elements. Callers add to that list, clear it, or read it through getElementModels.
 */
package fr.fenvavio.ui.stack.model;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stack of a STACK zone: its title and place, and the elements it holds, of which it shows maxElements.
 */
public class StackModel {

	private final String id;
	private final String title;
	private final Color titleColor;
	private final Font titleFont;
	/**
	 * Only stored here: addElementModel adds elements whatever the list already holds.
	 */
	private final int maxElements;
	private final int xPosition;
	private final int yPosition;
	private final int panelWidth;
	private final int panelHeight;
	private final Color backgroundColor;
	private final Color borderColor;
	private final int borderThickness;
	/**
	 * Lets the list be iterated while another thread adds or clears it. Each iteration sees a
	 * snapshot, and each write copies the array.
	 */
	private final List<ElementModel> elementModels = new CopyOnWriteArrayList<>();

	public StackModel(String id, String title, Color titleColor, Font titleFont, int maxElements, int xPosition, int yPosition,
			int panelWidth, int panelHeight, Color backgroundColor, Color borderColor, int borderThickness) {
		this.id = id;
		this.title = title;
		this.titleColor = titleColor;
		this.titleFont = titleFont;
		this.maxElements = maxElements;
		this.xPosition = xPosition;
		this.yPosition = yPosition;
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.borderThickness = borderThickness;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Color getTitleColor() {
		return titleColor;
	}

	public Font getTitleFont() {
		return titleFont;
	}

	public int getMaxElements() {
		return maxElements;
	}

	public int getXPosition() {
		return xPosition;
	}

	public int getYPosition() {
		return yPosition;
	}

	public int getPanelWidth() {
		return panelWidth;
	}

	public int getPanelHeight() {
		return panelHeight;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public int getBorderThickness() {
		return borderThickness;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show in the model.
	 */
	public List<ElementModel> getElementModels() {
		return elementModels;
	}

	public void addElementModel(ElementModel elementModel) {
		elementModels.add(elementModel);
	}

	public void removeAllElementModels() {
		elementModels.clear();
	}
}
