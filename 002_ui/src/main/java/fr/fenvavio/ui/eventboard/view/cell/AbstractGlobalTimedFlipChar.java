package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;

/**
 * A flip character of the event board. The GlobalTimer sends it the "flip" and "flipSequence" events that turn
 * it, one character at a time in the shortest direction, up to the character set.
 */
public abstract class AbstractGlobalTimedFlipChar extends JPanel {
	private static final long serialVersionUID = 1L;

	protected static final FlipCharImages IMAGE_CACHE = FlipCharImages.getInstance();

	protected int shortestDirectionToNextChar = 0;
	protected boolean reachedChar = true;
	protected boolean flipComplete = true;
	protected char currentChar = FlipCharImages.FIRST_CHAR;
	protected String character = String.valueOf(FlipCharImages.FIRST_CHAR);
	protected Image currentTopImage = IMAGE_CACHE.TOP_CHAR_ARRAY[0];
	protected Image currentBottomImage = IMAGE_CACHE.BOTTOM_CHAR_ARRAY[0];
	protected Image flipSequenceImage = null;
	protected int currentFlipSequenceImage = -1;

	public AbstractGlobalTimedFlipChar() {
		setOpaque(false);
		setPreferredSize(new Dimension(26, 35));
		GlobalTimer.getInstance().addComponent(this);
	}

	/** @return the first character of the set; the images are indexed from it */
	protected abstract char getMinIndex();

	/** @return the last character of the set */
	protected abstract char getMaxIndex();

	/** Turns the character one step on a "flip" event, and one frame of the flap on a "flipSequence" event. */
	public abstract void updateFlip(ActionEvent event);

	/** Sets shortestDirectionToNextChar: 1 to go up, -1 to go down. */
	protected abstract void computeShortestDirection(int currentChar, int targetChar);

	/** Turns towards the first character of the text; one out of the set turns to the first of the set. */
	public synchronized void setCharacter(String text) {
		char target = text.isEmpty() ? getMinIndex() : text.charAt(0);
		if (target < getMinIndex() || target > getMaxIndex()) {
			target = getMinIndex();
		}
		character = String.valueOf(target);
		if (target != currentChar) {
			computeShortestDirection(currentChar, target);
			reachedChar = false;
		}
	}

	/** @return true when the character is reached and its flap has fallen */
	public boolean isReady() {
		return reachedChar && flipComplete;
	}

	public boolean isReachedChar() {
		return reachedChar;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int half = getHeight() / 2;
		g.drawImage(currentTopImage, 0, 0, getWidth(), half, this);
		g.drawImage(currentBottomImage, 0, half, getWidth(), getHeight() - half, this);
		if (flipSequenceImage != null) {
			g.drawImage(flipSequenceImage, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
