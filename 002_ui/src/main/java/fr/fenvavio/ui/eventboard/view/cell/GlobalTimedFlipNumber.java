package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class GlobalTimedFlipNumber extends AbstractGlobalTimedFlipChar {

	private static final long serialVersionUID = 1L;
	private char minIndex = ' ';
	protected char maxIndex = '9';

	@Override
	protected char getMinIndex() {
		return minIndex;
	}

	@Override
	protected char getMaxIndex() {
		return maxIndex;
	}

	@Override
	public void updateFlip(ActionEvent event)
	{
		boolean isFlip = event.getActionCommand().equals("flip");
		boolean isFlipSequence = event.getActionCommand().equals("flipSequence");
		
		// Reach the requested value if needed, in the shortest direction
		switch (shortestDirectionToNextChar) {
			case -1:
				decrementFlipChar(isFlip, isFlipSequence);
				break;
			case 0:
				break;
			case 1:
				incrementFlipChar(isFlip, isFlipSequence);
				break;
		}
		
	}

	private void incrementFlipChar(boolean isFlip, boolean isFlipSequence) {
		// Update the top character or not depending on the current flip state
		if (isFlip && !reachedChar) {
				currentChar++;
				// If crossed the bound reset at the min char (space)
				if (currentChar > maxIndex) {
					currentChar = minIndex;
				}
				// Flush the currently used top image for GC
				if (currentTopImage != null) {
					currentTopImage.flush();
				}
				currentTopImage = IMAGE_CACHE.TOP_CHAR_ARRAY[currentChar - minIndex];
				flipComplete = false;
				if (currentChar == character.charAt(0)) {
					reachedChar = true;
				}
		}
		// Update the flip sequence - 1 image per flip sequence event
		if (isFlipSequence && !flipComplete) {
			if (currentFlipSequenceImage == -1 || currentFlipSequenceImage == 5) {
				// Complete sequence and flush the currently used bottom image for GC
				if (currentBottomImage != null) {
					currentBottomImage.flush();
				}
				currentBottomImage = IMAGE_CACHE.BOTTOM_CHAR_ARRAY[currentChar - minIndex];
				currentFlipSequenceImage = 0;
				flipSequenceImage = null;
				flipComplete = true;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						repaint();
					}
				});
			} else {
				// Process the img in the flip sequence (first 5 images) and increment
				flipSequenceImage = IMAGE_CACHE.FLIP_IMAGE_ARRAY[currentFlipSequenceImage];
				currentFlipSequenceImage++;
			}
		}
	}

	private void decrementFlipChar(boolean isFlip, boolean isFlipSequence) {
		// Update the bottom character or not depending on the current flip state
		if (isFlip && !reachedChar) {
			currentChar--;
			// If crossed the bound reset at the max char (9)
			if (currentChar < minIndex) {
				currentChar = maxIndex;
			}
			// Flush the currently used bottom image for GC
			if (currentBottomImage != null) {
				currentBottomImage.flush();
			}
			currentBottomImage = IMAGE_CACHE.BOTTOM_CHAR_ARRAY[currentChar - minIndex];
			flipComplete = false;
			if (currentChar == character.charAt(0)) {
				reachedChar = true;
			}
		}
		// Update the flip sequence - 1 image per flip sequence event, in reverse order
		if (isFlipSequence && !flipComplete) {
			if (currentFlipSequenceImage == -1 || currentFlipSequenceImage == 5) {
				// Complete sequence and flush the currently used top image for GC
				if (currentTopImage != null) {
					currentTopImage.flush();
				}
				currentTopImage = IMAGE_CACHE.TOP_CHAR_ARRAY[currentChar - minIndex];
				currentFlipSequenceImage = 4;
				flipSequenceImage = null;
				flipComplete = true;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						repaint();
					}
				});
			} else {
				// Process the img in the flip sequence (first 5 images) and decrement
				flipSequenceImage = IMAGE_CACHE.FLIP_IMAGE_ARRAY[currentFlipSequenceImage];
				currentFlipSequenceImage--;
			}
		}
	}

	@Override
	protected void computeShortestDirection(int currentChar, int targetChar) {

		// If the required char is not in our set, reset it to the minimal value
		if (targetChar < minIndex || targetChar > maxIndex) {
			targetChar = minIndex;
		}

		// Check if the shortest path selected is to increment or decrement
		// Get the path number for an incremented path
		int pathInNormalDirection = 0;
		int pathInReverseDirection = 0;

		// Normal direction
		int index = currentChar;
		while (index != targetChar) {
			pathInNormalDirection++;
			if (index > maxIndex) {
				index = minIndex;
			} else {
				index++;
			}
		}

		index = currentChar;
		while (index != targetChar) {
			pathInReverseDirection++;
			if (index < minIndex) {
				index = maxIndex;
			} else {
				index--;
			}
		}

		if (pathInNormalDirection <= pathInReverseDirection) {
			shortestDirectionToNextChar = 1;
		} else {
			shortestDirectionToNextChar = -1;
		}

	}

}
