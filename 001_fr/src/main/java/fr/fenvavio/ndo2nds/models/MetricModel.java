package fr.fenvavio.ndo2nds.models;

import fr.fenvavio.com.nds.collectors.nagios.NagiosMetricModel;

/**
 * A metric of an NDO element's perfdata: the same as the Nagios collector's metric.
 */
public class MetricModel extends NagiosMetricModel {
	private static final long serialVersionUID = 1L;
}
