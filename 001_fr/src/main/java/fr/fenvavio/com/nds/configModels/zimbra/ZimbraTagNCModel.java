/*
 * Holds the background colour, text colour and font of one tag's appointments, as XStream reads
 * them, and exposes them through getters only.
 */
package fr.fenvavio.com.nds.configModels.zimbra;

import java.awt.Color;
import java.awt.Font;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The look of the appointments of one Zimbra tag.
 */
@XStreamAlias("tag")
public class ZimbraTagNCModel {

	private Color backgroundColor;
	private Color textColor;
	private Font font;

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	public Font getFont() {
		return font;
	}
}
