/*
 * Eases an element panel's progress display from the model's previous value up to its current one,
 * using cosine ticks. It stops at once, without any update, if the value did not increase.
 */
package fr.fenvavio.ui.stack.controller;

import fr.fenvavio.ui.stack.model.ElementModel;
import fr.fenvavio.ui.stack.view.ElementPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class UpdateProgressValueOfElementAnimation {
	/**
	 * 500 divided by 24 truncates to a 20 ms delay, matching the 20 added per tick. Entries at 0
	 * through 500 give 26 updates.
	 */
	public static final int MOVEMENT_DURATION = 50 * 10;
	public static final int MOVEMENT_STEPS = 24;
	private ElementPanel elementPanel;
	private int time;
	private Timer timer;
	public UpdateProgressValueOfElementAnimation(ElementPanel elementPanel)
	{
		this.elementPanel = elementPanel;
		time = 0;
		initTimer();
	}
	public void initTimer()
	{
		final ElementModel elementModel = elementPanel.getElementModel();
		timer = new Timer(MOVEMENT_DURATION / MOVEMENT_STEPS, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (elementModel.getProgressValue() > elementModel.getPrevProgressValue())
				{
					int val = xSpeedAccDec(elementModel.getPrevProgressValue(), elementModel.getProgressValue());
					elementPanel.updateProgressValue(val);
				}
				else
				{
					timer.stop();
				}
				time = time + 20;
				if (time > MOVEMENT_DURATION)
				{
					timer.stop();
				}
			}
		});
	}
	public void run()
	{
		timer.start();
	}
	public int xSpeedAccDec(int initialValue, int finalValue)
	{
		// For example, going from 20 to 60, time 250 gives cos 0 and a shown value of 40.
		return (int) ((initialValue + finalValue - (finalValue - initialValue) * Math.cos(Math.PI * time / MOVEMENT_DURATION)) / 2);
	}
}
