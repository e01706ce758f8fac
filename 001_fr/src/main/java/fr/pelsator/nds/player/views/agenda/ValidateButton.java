package fr.pelsator.nds.player.views.agenda;

import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.controllers.agenda.ValidateTask;

import java.awt.Graphics;

import javax.swing.JButton;

public class ValidateButton extends JButton {
	private static final long serialVersionUID = 1874209260856928537L;
	private TaskModel taskModel;

	public ValidateButton(NHDSController _controller, TaskModel taskModel) {
		super.setSize(100, 40);
		this.taskModel = taskModel;
		addActionListener(new ValidateTask(_controller, taskModel));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (taskModel.isValidated()) {
			setText("Invalider");
		} else {
			setText("Valider");
		}
	}

}
