/*
 * Shows a fixed-width text value as a row of flip characters, with one GlobalTimedFlipChar per
 * position, laid side by side with no gaps. setValue and clearPanel only store the text, and
 * nothing moves until runAnimation pushes each character to its flip component.
 * animationIsFinished then polls every component until all of them report ready. Positions past
 * the end of the stored text are filled with a space, so a shorter value blanks the leftover
 * characters.
 */
package fr.fenvavio.ui.eventboard.view.cell;

import fr.fenvavio.common.Tools;

import javax.swing.GroupLayout;

public class TextEventBoardCell extends AbstractEventBoardCell {

	private static final long serialVersionUID = 1L;

	private String text;
	/**
	 * Number of flip positions, fixed at construction; every loop uses it as its bound, whatever
	 * the length of text.
	 */
	private int textSize;

	/**
	 * Index i shows character i of text. The constructor must allocate the array before
	 * initComponents, because initComponents fills it.
	 */
	private GlobalTimedFlipChar[] flipCharArray;

	public TextEventBoardCell(String id, int size) {
		super(id);

		textSize = size;
		// The cell starts as textSize spaces, so the first flip starts from blanks.
		text = Tools.multiplyString(" ", size);

		flipCharArray = new GlobalTimedFlipChar[size];

		setOpaque(true);

		initComponents();
	}

	public String getText() {
		return text;
	}

	public void setValue(String text) {
		// Length is not checked here: flipIt shows only the first textSize characters and pads
		// shorter strings with spaces, e.g. size 5 with "ab" shows "AB" followed by three spaces.
		this.text = Tools.replaceAccents(text).toUpperCase();
	}

	public void clearPanel() {
		// envoie de chaines vides pour pouvoir utiliser un flip
		setValue(Tools.multiplyString(" ", textSize));
	}

	private void flipIt() {
		for (int i = 0; i < textSize; i++) {
			if (i >= text.length()) {
				// remplissage avec du vide si la chaine est trop courte
				flipCharArray[i].setCharacter(" ");
			}
			else {
				// Takes the single character at i as a one-character string, which is what
				// setCharacter receives.
				flipCharArray[i].setCharacter(text.substring(i, i + 1));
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
		// Returns false at the first component still flipping. A cell of size 0 has no components
		// and always counts as finished.
		for (int i = 0; i < flipCharArray.length; i++) {
			if (!flipCharArray[i].isReady()) {
				finished = false;
				break;
			}
		}
		return finished;
	}

	private void initComponents() {

		GroupLayout[] flipCharLayoutArray = new GroupLayout[textSize];

		for (int i = 0; i < textSize; i++) {

			flipCharArray[i] = new GlobalTimedFlipChar();
			flipCharArray[i].setName("globalTimedFlipChar" + i);

			flipCharLayoutArray[i] = new GroupLayout(flipCharArray[i]);
			flipCharArray[i].setLayout(flipCharLayoutArray[i]);
			// The empty gap gives each flip component a preferred width of 26, growable to
			// Short.MAX_VALUE; the parent layout below pins it to that preferred size.
			flipCharLayoutArray[i]
					.setHorizontalGroup(flipCharLayoutArray[i]
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGap(0, 26, Short.MAX_VALUE));
			// The same trick gives a preferred height of 35.
			flipCharLayoutArray[i]
					.setVerticalGroup(flipCharLayoutArray[i]
							.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGap(0, 35, Short.MAX_VALUE));

		}

		// Ajout au panel principal
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(createHorizontalGroup(layout));

		layout.setVerticalGroup(createVerticalGroup(layout));

	}

	private GroupLayout.Group createHorizontalGroup(GroupLayout layout) {
		GroupLayout.SequentialGroup sequentialGroup = layout.createSequentialGroup();

		for (int i = 0; i < textSize; i++) {
			// Each component is held at its preferred size and followed by a zero gap, so n
			// positions sit edge to edge, 26 pixels apart.
			sequentialGroup = sequentialGroup.addComponent(
					flipCharArray[i],
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0);
		}

		return layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(sequentialGroup);
	}

	private GroupLayout.Group createVerticalGroup(GroupLayout layout) {
		// All positions share the same vertical span, so the cell is one row 35 pixels tall.
		GroupLayout.ParallelGroup parallelGroup = layout
				.createParallelGroup(GroupLayout.Alignment.LEADING);

		for (int i = 0; i < textSize; i++) {

			parallelGroup = parallelGroup.addComponent(
					flipCharArray[i],
					GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.PREFERRED_SIZE);
		}
		return parallelGroup;
	}

}
