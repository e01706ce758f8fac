/*
 * A fixed-size button that toggles one task between automatic and manual mode by passing its
 * clicks to a SwitchTaskAuto action. The button reads its label from the task's auto flag whenever
 * it paints.
 */
package fr.pelsator.nds.player.views.agenda;

import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.controllers.agenda.SwitchTaskAuto;

import java.awt.Graphics;

import javax.swing.JButton;

public class SwitchAutoButton extends JButton{

	private static final long serialVersionUID = -6208904514636170914L;
	
	private TaskModel taskModel;

	public SwitchAutoButton(NHDSController _controller, TaskModel taskModel){
		
		setSize(100, 40);
		
		this.taskModel = taskModel;
		
		addActionListener(new SwitchTaskAuto(_controller, taskModel));	
		
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The label is chosen after the superclass has painted. A changed label therefore appears
		// on the repaint that setText requests, not in the current pass.
		if (taskModel.isAuto())
			setText("<html><center>Mode automatique</center></html>");
		else
			setText("<html><center>Mode manuel</center></html>");
		
	}
	
}
