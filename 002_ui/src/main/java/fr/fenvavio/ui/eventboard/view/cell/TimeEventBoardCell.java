/*
 * Shows a time as four flip digits, with a fixed colon label between the second and third digit.
 * setValue strips the colons, so "12:45" is stored as "1245". runAnimation then pushes each stored
 * character to its GlobalTimedFlipNumber, padding missing positions with spaces, and
 * animationIsFinished polls all four until every one is ready. The colon is only a JLabel placed
 * in the layout, not a flipped position, so indices 0 to 3 of the stored text map straight onto
 * the four flip components.
 */
package fr.fenvavio.ui.eventboard.view.cell;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TimeEventBoardCell extends AbstractEventBoardCell {

	private static final long serialVersionUID = 1L;

	/**
	 * Four digits, HHMM. This value sizes flipNumberArray and every loop, and the layout places
	 * the colon before index 2.
	 */
	private final int textSize = 4;
	private String text;

	private GlobalTimedFlipNumber[] flipNumberArray = new GlobalTimedFlipNumber[textSize];
	private JLabel jLabel1;

	public TimeEventBoardCell(String id) {
		super(id);

		// Starts as four spaces, so the digits are blank until a value is set and flipped.
		text = Tools.multiplyString(" ", textSize);

		setOpaque(true);

		initComponents();
	}

	public String getText() {
		return text;
	}

	public void setValue(String text) {
		// Every colon is removed, not just one, so "12:45:30" becomes "124530" and flipIt shows
		// only "1245".
		text = text.replace(":", "");
		this.text = text;
	}

	public void clearPanel() {
		// envoie de chaines vides pour pouvoir utiliser un flip
		setValue(Tools.multiplyString(" ", textSize));
	}

	private void flipIt() {
		for (int i = 0; i < textSize; i++) {
			if (i >= text.length()) {
				// remplissage avec du vide si la chaine est trop courte
				flipNumberArray[i].setCharacter(" ");
			}
			else {
				flipNumberArray[i].setCharacter(text.toUpperCase().substring(i, i + 1));
			}

		}
	}

	@Override
	public void runAnimation() {
		flipIt();
	}

	@Override
	public boolean animationIsFinished() {
		// l'animation est terminée si toutes les "cellules" le sont
		boolean finished = true;
		// Returns false at the first digit still flipping.
		for (int i = 0; i < flipNumberArray.length; i++) {
			if (!flipNumberArray[i].isReady()) {
				finished = false;
				break;
			}
		}
		return finished;
	}

	private void initComponents() {

		GroupLayout[] flipCharLayoutArray = new GroupLayout[textSize];

		for (int i = 0; i < textSize; i++) {

			// Each digit gets its own GroupLayout whose empty gap sets a preferred size of 26 by
			// 35, like the text cell's characters.
			flipNumberArray[i] = new GlobalTimedFlipNumber();
			flipNumberArray[i].setName("globalTimedFlipNumber" + i);

			flipCharLayoutArray[i] = new GroupLayout(flipNumberArray[i]);
			flipNumberArray[i].setLayout(flipCharLayoutArray[i]);
			flipCharLayoutArray[i]
					.setHorizontalGroup(flipCharLayoutArray[i]
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGap(0, 26, Short.MAX_VALUE));
			flipCharLayoutArray[i]
					.setVerticalGroup(flipCharLayoutArray[i]
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGap(0, 35, Short.MAX_VALUE));

		}

		jLabel1 = new JLabel();
		// Style 0 is Font.PLAIN.
		jLabel1.setFont(new Font("Arial", 0, 20));
		jLabel1.setForeground(new Color(204, 203, 116));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(":");
		// Minimum, maximum and preferred sizes are all set to 5 by 26, but the parent layout below
		// overrides the preferred values when it adds the label.
		jLabel1.setMaximumSize(new Dimension(5, 26));
		jLabel1.setMinimumSize(new Dimension(5, 26));
		jLabel1.setName("jLabel1");
		jLabel1.setPreferredSize(new Dimension(5, 26));
		jLabel1.setSize(new Dimension(5, 26));

		// Ajout au panel principal
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(createHorizontalGroup(layout));

		layout.setVerticalGroup(createVerticalGroup(layout));

	}

	private GroupLayout.Group createHorizontalGroup(GroupLayout layout) {
		GroupLayout.SequentialGroup sequentialGroup = layout.createSequentialGroup();

		for (int i = 0; i < textSize; i++) {
			// The colon is inserted just before digit index 2, giving digit, digit, colon, 4-pixel
			// gap, digit, digit, so "1245" reads as 12:45.
			if (i == 2) {
				// Minimum and maximum PREFERRED_SIZE resolve to the 10 given as preferred here, so
				// the colon takes exactly 10 pixels of width.
				sequentialGroup = sequentialGroup.addComponent(
						jLabel1,
						GroupLayout.PREFERRED_SIZE,
						10,
						GroupLayout.PREFERRED_SIZE).addGap(4, 4, 4);
			}

			sequentialGroup = sequentialGroup.addComponent(
					flipNumberArray[i],
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0);

		}

		return layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(sequentialGroup);
	}

	private GroupLayout.Group createVerticalGroup(GroupLayout layout) {
		GroupLayout.ParallelGroup parallelGroup = layout
				.createParallelGroup(GroupLayout.Alignment.LEADING);

		for (int i = 0; i < textSize; i++) {
			if (i == 2) {
				// Gives the colon a height of 35, the same as the digits, so it spans the full
				// row.
				parallelGroup = parallelGroup.addComponent(
						jLabel1,
						GroupLayout.PREFERRED_SIZE,
						35,
						GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0);
			}
			parallelGroup = parallelGroup.addComponent(
					flipNumberArray[i],
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE);
		}
		parallelGroup = parallelGroup.addGap(0, 0, 0);

		return parallelGroup;
	}

}
