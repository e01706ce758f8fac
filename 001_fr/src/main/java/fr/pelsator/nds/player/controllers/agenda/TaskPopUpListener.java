/*
 * Opens a new task pop-up menu, built from the controller and task model, whenever a mouse event
 * is the platform's pop-up trigger.
 */
package fr.pelsator.nds.player.controllers.agenda;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;
import fr.pelsator.nds.player.views.agenda.TaskPopUpMenu;

/**
 * Opens the menu of a task (validate, switch to automatic) on a right click.
 */
public class TaskPopUpListener extends MouseAdapter {

	private final NHDSController controller;
	private final TaskModel taskModel;

	public TaskPopUpListener(NHDSController controller, TaskModel taskModel) {
		this.controller = controller;
		this.taskModel = taskModel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * Checked on both press and release, since platforms differ in which of the two is the pop-up
	 * trigger; each trigger builds a fresh menu at the click point.
	 */
	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			new TaskPopUpMenu(controller, taskModel).show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
