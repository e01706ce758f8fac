/*
 * Holds one stack element: its identity and appearance are fixed at construction, while its stack,
 * progress, error flag, dates and the moving and toRemove flags can change. The stack and the
 * progress are each paired with a previous value, and both of each pair start equal. A caller can
 * compare old and new after a move or a progress change.
 */
package fr.fenvavio.ui.stack.model;

import java.awt.Color;
import java.util.Date;

/**
 * An element of the STACK zones: where it stands (its stack, and the stack it comes from while it moves),
 * its text and colours, and its progress.
 */
public class ElementModel {

	private final String id;
	private final String iconName;
	/**
	 * The current stack id. prevParentStackId starts equal to it and differs only once one of them
	 * is set without the other.
	 */
	private String parentStackId;
	private String prevParentStackId;
	private final String text;
	private final String textFont;
	private final int textSize;
	private final String textWeight;
	private final String textStyle;
	private final String textColor;
	private Date broadcastDate;
	private Date requestDate;
	private final Color backgroundColor;
	private final Color borderColor;
	private final int borderThickness;
	private final Color progressColor;
	private int progressValue;
	private int prevProgressValue;
	private final boolean blinking;
	private final Color errorColor;
	private boolean inError;
	/**
	 * Both this flag and toRemove start false and change only through their setters.
	 */
	private boolean moving = false;
	private boolean toRemove = false;

	public ElementModel(String id, String iconName, String parentStackId, String text, String textFont, int textSize, String textWeight,
			String textStyle, String textColor, Date broadcastDate, Date requestDate, Color backgroundColor, Color borderColor,
			int borderThickness, Color progressColor, int progressValue, boolean blinking, Color errorColor, boolean inError) {
		this.id = id;
		// A null icon name is stored as an empty string, so getIconName never returns null.
		this.iconName = iconName == null ? "" : iconName;
		this.parentStackId = parentStackId;
		// Previous stack and previous progress start equal to the current ones, so a new element
		// reads as having neither moved nor progressed.
		this.prevParentStackId = parentStackId;
		this.text = text;
		this.textFont = textFont;
		this.textSize = textSize;
		this.textWeight = textWeight;
		this.textStyle = textStyle;
		this.textColor = textColor;
		this.broadcastDate = broadcastDate;
		this.requestDate = requestDate;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.borderThickness = borderThickness;
		this.progressColor = progressColor;
		this.progressValue = progressValue;
		this.prevProgressValue = progressValue;
		this.blinking = blinking;
		this.errorColor = errorColor;
		this.inError = inError;
	}

	public String getId() {
		return id;
	}

	public String getIconName() {
		return iconName;
	}

	public String getParentStackId() {
		return parentStackId;
	}

	public void setParentStackId(String parentStackId) {
		this.parentStackId = parentStackId;
	}

	public String getPrevParentStackId() {
		return prevParentStackId;
	}

	public void setPrevParentStackId(String prevParentStackId) {
		this.prevParentStackId = prevParentStackId;
	}

	public String getText() {
		return text;
	}

	public String getTextFont() {
		return textFont;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setBroadcastDate(Date broadcastDate) {
		this.broadcastDate = broadcastDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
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

	public Color getProgressColor() {
		return progressColor;
	}

	public int getProgressValue() {
		return progressValue;
	}

	public void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
	}

	public int getPrevProgressValue() {
		return prevProgressValue;
	}

	public void setPrevProgressValue(int prevProgressValue) {
		this.prevProgressValue = prevProgressValue;
	}

	public Color getErrorColor() {
		return errorColor;
	}

	public boolean isInError() {
		return inError;
	}

	public void setInError(boolean inError) {
		this.inError = inError;
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean moving) {
		this.moving = moving;
	}

	public boolean toRemove() {
		return toRemove;
	}

	public void setToRemove(boolean toRemove) {
		this.toRemove = toRemove;
	}

	@Override
	public String toString() {
		// Gives, for example, "e1 in s2 (from s1, 40%)" for an element moved from s1 to s2 at 40
		// percent.
		return id + " in " + parentStackId + " (from " + prevParentStackId + ", " + progressValue + "%)";
	}
}
