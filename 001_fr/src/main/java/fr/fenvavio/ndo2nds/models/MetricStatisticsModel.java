package fr.fenvavio.ndo2nds.models;

/**
 * The statistics of a metric over a period: its 95th percentile, average, maximum and minimum.
 */
public class MetricStatisticsModel {

	private Double percentil95;
	private Double average;
	private Double max;
	private Double min;

	public void setPercentil95(Double percentil95) {
		this.percentil95 = percentil95;
	}

	public void setAverage(Double average) {
		this.average = average;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public void setMin(Double min) {
		this.min = min;
	}
}
