/*
 * Progress-bar label whose constructor gives each status index from -1 through 6 the colour
 * Tools.getStatusColor returns, so gauge segments are tinted by status.
 */
package fr.fenvavio.ui.eventgroupsummaries.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.MultiValueProgressBarLabel;

import java.awt.Color;
import java.awt.Font;

public class EventGroupSummariesGaugeLabel extends MultiValueProgressBarLabel {

	private static final long serialVersionUID = 1L;

	public EventGroupSummariesGaugeLabel(Font font, boolean opaque, Color background) {
		super(font, opaque, background);
		initColors();
	}

	public void initColors() {
		for (int i = -1 ; i < 7 ; i++) {
			setColor(i, Tools.getStatusColor(i));
		}
	}
}
