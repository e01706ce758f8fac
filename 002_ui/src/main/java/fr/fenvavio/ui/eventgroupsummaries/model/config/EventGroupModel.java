package fr.fenvavio.ui.eventgroupsummaries.model.config;

/**
 * A group of events that the summaries show: the same as the event board's.
 */
public class EventGroupModel extends fr.fenvavio.ui.eventboard.model.config.EventGroupModel {
}
