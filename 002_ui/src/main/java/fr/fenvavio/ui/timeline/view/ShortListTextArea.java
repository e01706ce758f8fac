/*
 * A text area whose font size follows its height: each resize sets the size to a quarter of the
 * component height. It also holds an error flag and an error color through plain accessors.
 */
package fr.fenvavio.ui.timeline.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JTextArea;

public class ShortListTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;
	private boolean onError = false;
	private Color errorColor;

	public ShortListTextArea() {
		this.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {
			}
			@Override
			public void componentResized(ComponentEvent e) {
				// Keeps the family and style and changes only the size. For example, a height of
				// 80 px gives 20.
				setFont(new Font(getFont().getFamily(), getFont().getStyle(), getHeight()/4));
			}
			@Override
			public void componentMoved(ComponentEvent e) {
			}
			@Override
			public void componentHidden(ComponentEvent e) {
			}
		});
	}

	public boolean isOnError() {
		return onError;
	}

	public void setOnError(boolean onError) {
		this.onError = onError;
	}

	public Color getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(Color errorColor) {
		this.errorColor = errorColor;
	}
}
