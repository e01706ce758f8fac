package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JLabel;

import fr.fenvavio.ui.eventboard.view.EventBoardPanel;

/**
 * A cell that shows a time and a date, HH:mm dd/MM, its digits on flip characters.
 */
public class DateTimeEventBoardCell extends AbstractEventBoardCell {
	private static final long serialVersionUID = 1L;

	private final GlobalTimedFlipNumber[] flipNumberArray;
	private String text = "";

	public DateTimeEventBoardCell(String id) {
		this(id, "##:## ##/##");
	}

	/**
	 * @param pattern a # for each digit, any other character is shown between them
	 */
	protected DateTimeEventBoardCell(String id, String pattern) {
		super(id);
		setOpaque(true);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		flipNumberArray = new GlobalTimedFlipNumber[pattern.replaceAll("[^#]", "").length()];
		int digit = 0;
		for (char c : pattern.toCharArray()) {
			if (c == '#') {
				flipNumberArray[digit] = new GlobalTimedFlipNumber();
				add(flipNumberArray[digit++]);
			} else {
				JLabel separator = new JLabel(String.valueOf(c));
				separator.setFont(new Font("Arial", Font.PLAIN, 20));
				separator.setForeground(EventBoardPanel.TEXT_FOREGROUND);
				add(separator);
			}
		}
	}

	/** @param text the date, formatted as the pattern; its separators are left out */
	public void setValue(String text) {
		this.text = text.replaceAll("[^0-9]", "");
	}

	public String getText() {
		return text;
	}

	@Override
	public void runAnimation() {
		for (int i = 0; i < flipNumberArray.length; i++) {
			flipNumberArray[i].setCharacter(i < text.length() ? text.substring(i, i + 1) : " ");
		}
	}

	@Override
	public boolean animationIsFinished() {
		for (GlobalTimedFlipNumber flipNumber : flipNumberArray) {
			if (!flipNumber.isReady()) {
				return false;
			}
		}
		return true;
	}
}
