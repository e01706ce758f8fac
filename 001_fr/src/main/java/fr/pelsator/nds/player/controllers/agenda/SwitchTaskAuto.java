/*
 * Toggles a task's automatic mode when the action fires: it parses the task's event body into
 * fields, inverts switch_auto relative to isAuto, rebuilds the body as key=value; pairs, and sends
 * it through the controller with the task's unchanged ids, times and object.
 */
package fr.pelsator.nds.player.controllers.agenda;

import fr.fenvavio.ui.agenda.model.TaskEventBodyParser;
import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;

public class SwitchTaskAuto implements ActionListener {

	private TaskModel taskModel;
	private NHDSController _controller;

	public SwitchTaskAuto(NHDSController _controller, TaskModel taskModel) {
		super();
		this._controller = _controller;
		this.taskModel = taskModel;
	}

	public void actionPerformed(ActionEvent arg0) {
		
		HashMap<String, String> descriptionFields = TaskEventBodyParser.parseEventBody(taskModel.getEventBody()); 
		// When isAuto is false the body gets switch_auto=true; otherwise it gets false.
		if (taskModel.isAuto() == false) {
			descriptionFields.put("switch_auto", "true");
		} else {
			descriptionFields.put("switch_auto", "false");
		}

		String newDescription = "";
		// HashMap order is unspecified, so field order may change, and every pair, including the
		// last, ends with a semicolon.
		for (String key : descriptionFields.keySet()) {
			newDescription += key + "=" + descriptionFields.get(key) + ";";
		}
		try {
			_controller.sendModifyZimbraApptRequest(this.taskModel.getAgendaId(), this.taskModel.getTaskId(), taskModel.getStartTimeFormatted(),
					taskModel.getEndTimeFormatted(), taskModel.getTaskObject(),
					newDescription);
		} catch (IOException e) {
			// A failed request is only printed.
			e.printStackTrace();
		}

	
		
	}

}
