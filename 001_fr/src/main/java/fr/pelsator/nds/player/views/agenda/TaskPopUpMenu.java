package fr.pelsator.nds.player.views.agenda;

import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.controllers.agenda.SwitchTaskAuto;
import fr.pelsator.nds.player.controllers.agenda.ValidateTask;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TaskPopUpMenu extends JPopupMenu {

	private static final long serialVersionUID = -1788435048655565965L;
	private JMenuItem validateItem = new JMenuItem("validate");
	private JMenuItem switchAutoItem;

	public TaskPopUpMenu(NHDSController _controller, TaskModel taskModel) {
		if (taskModel.isValidated()) {
			validateItem.setText("validated");
			validateItem.setEnabled(false);
		} else {
			validateItem.setText("validate");
		}

		validateItem.addActionListener(new ValidateTask(_controller, taskModel));
		add(validateItem);

		switchAutoItem = new JMenuItem();
		if (taskModel.isAuto()) {
			switchAutoItem.setText("switch to manual mode");
		} else {
			switchAutoItem.setText("switch to automatic mode");
		}
		switchAutoItem.addActionListener(new SwitchTaskAuto(_controller,
				taskModel));
		add(switchAutoItem);

	}
}
