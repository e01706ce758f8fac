/*
 * Builds and refreshes one metric widget inside an absolutely positioned Swing container, picking
 * a chart, gauge, meter, thermometer, battery, LCD, water, temperature or top-list component from
 * the graph type string. createOrUpdate is the entry point. On a background worker it either
 * builds the child component the first time or pushes new values into the existing one, then adds
 * and sizes that child on the event thread. Multi-series types split the data string into
 * backslash-terminated segments, and every type except the top list reads KEY=value fields through
 * the Tools helpers. The divisor and unit prefix chosen by setDevisor are shared object state, so
 * an update that does not recompute them reuses whatever the last create or update left.
 */
package fr.pelsator.nds.player.objects;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.Components.RoundedTemperatureAera;
import fr.fenvavio.ui.Components.TemperatureAera;
import fr.fenvavio.ui.flat.SimpleGauge.SimpleBarGauge;
import fr.fenvavio.ui.flat.SimpleGauge.SimpleCircleGauge;
import fr.fenvavio.ui.flat.SimpleGauge.SimpleDoubleCircleGauge;
import fr.fenvavio.ui.graphs.BatteryCapacityPanel;
import fr.fenvavio.ui.graphs.BatteryLoadPanel;
import fr.fenvavio.ui.graphs.HorizontalBarChartPanel;
import fr.fenvavio.ui.graphs.IsilonCapacityPanel;
import fr.fenvavio.ui.graphs.LCDPanel;
import fr.fenvavio.ui.graphs.MeterChartPanel;
import fr.fenvavio.ui.graphs.MeterSteelSeries1;
import fr.fenvavio.ui.graphs.MeterSteelSeries2;
import fr.fenvavio.ui.graphs.Pie3DChartPanel;
import fr.fenvavio.ui.graphs.ThermometerComponent;
import fr.fenvavio.ui.graphs.TopList.TopListView;
import fr.fenvavio.ui.graphs.XYChartPanel;
import fr.fenvavio.ui.stageTomDaras.ControleurConsoEau;
import fr.fenvavio.ui.stageTomDaras.Ihm.PnlConsoEau;
import fr.pelsator.nds.player.common.Tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer2;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens to its own component events so that the single child panel follows this container's
 * size; only the resize event is acted on.
 */
public class CGraph
	extends
		NDSObject implements ComponentListener {
	private static final long serialVersionUID = 1L;
	private static final Logger _log = LoggerFactory.getLogger(CGraph.class);

	/**
	 * Raw metric payload read by every create and update method except the top list; it starts as
	 * the literal text null, not a null reference, so string calls on it do not throw before it is
	 * assigned.
	 */
	public String m_sData = "null";

	/**
	 * Selects the widget in both dispatch chains of createOrUpdate; its default text value keeps
	 * the equals calls from throwing before it is set.
	 */
	public String m_sGraphType = "null";

	/**
	 * Scale applied to values before display. It starts at 1 so values pass unchanged until
	 * setDevisor picks a larger step. Update methods that skip setDevisor keep whatever divisor
	 * the previous call set.
	 */
	private float m_fDivisor = 1.0F;

	/**
	 * Prefix letter matching m_fDivisor, empty when the divisor is 1; it is prepended to unit
	 * labels or inserted after the opening parenthesis of XY series names.
	 */
	private String m_sUnitFactor = "";

	/**
	 * Largest threshold or maximum found by the scan helpers; it only feeds setDevisor.
	 */
	private double m_fMax = 0.0D;

	/**
	 * XML source read by the topList type instead of m_sData.
	 */
	public String xml = null;

	/**
	 * The one child being displayed. It is null until the first createOrUpdate finishes its
	 * background step; after that, calls take the update path and cast it to the class matching
	 * m_sGraphType, so the graph type must stay the same once the panel exists.
	 */
	public JComponent panel = null;
	/**
	 * Optional fixed color; when null, most widgets pick their own color from the value against
	 * warn and crit.
	 */
	public java.awt.Color m_cColor = null;
	/**
	 * Only the value UNKNOWN is checked, by the 3D pie when a fixed color is set.
	 */
	public String m_sStatus = null;

	/**
	 * History length in seconds, multiplied by 1000 when handed to each XY series.
	 */
	public int m_iDuration = 0;

	/**
	 * Only stored and returned by the accessors below.
	 */
	private Rectangle originalBounds = null;

	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}

	public Rectangle getOriginalBounds() {
		return originalBounds;
	}

	/**
	 * With the null layout nothing sizes the child automatically; done() and componentResized set
	 * its bounds so it fills this container.
	 */
	public CGraph() {
		addComponentListener(this); // Ajoute le listener sur le composant

		setLayout(null); // Positionnement absolu des composants

		setOpaque(false);
	}

	public void createOrUpdate() {
		SwingWorker<JComponent, Void> worker = new SwingWorker<JComponent, Void>() {
			@Override
			protected JComponent doInBackground() throws Exception {

				// An existing panel means the widget was already built, so only its values are
				// refreshed; the type names here must match the creation chain below.
				if (panel != null) {
					if (m_sGraphType.equals("xy")) {
						_log.debug("Graph {}", m_sData);

						updateXYChart(m_sData, m_sText);
					} else 	if (m_sGraphType.equals("temperatureArea") || m_sGraphType.equals("roundedTemperatureArea")) {
						updateTemperatureArea(m_sData, m_sText);
					} else if (m_sGraphType.equals("rectTemperatureArea")) {
						updateRectTemperatureArea(m_sData, m_sText);
					} else if (m_sGraphType.equals("thermometer")) {
						updateThermometer(m_sData, m_sText);
					} else if (m_sGraphType.equals("waterTower")) {
						// waterTower and waterSeal share the same updater, as they share the same
						// builder.
						updateWaterTowerTOM(m_sData, m_sText);
					} else if (m_sGraphType.equals("waterSeal")) {
						updateWaterTowerTOM(m_sData, m_sText);
					} else if (m_sGraphType.equals("meter")) {
						updateMeter(m_sData, m_sText);
					} else if (m_sGraphType.equals("meterSteelSeries1")) {
						updateMeterSteelSeries1(m_sData, m_sText);
					} else if (m_sGraphType.equals("meterSteelSeries2")) {
						updateMeterSteelSeries2(m_sData, m_sText);
					} else if (m_sGraphType.equals("hbar")) {
						updateHorizontalBar(m_sData, m_sText);
					} else if (m_sGraphType.equals("pie3d")) {
						update3DPie(m_sData, m_sText);
					} else if (m_sGraphType.equals("isilon")) {
						updateIsilon(m_sData, m_sText);
					} else if (m_sGraphType.equals("batteryCapacity")) {
						updateBatteryCapacity(m_sData, m_sText);
					} else if (m_sGraphType.equals("batteryLoad")) {
						updateBatteryLoad(m_sData, m_sText);
					} else if (m_sGraphType.equals("lcd")) {
						updateLCD(m_sData, m_sText);
					} else if (m_sGraphType.equals("topList")) {
						// XML parse or read failures are printed and leave the top list showing
						// its previous values.
						try {
							updateTopList(xml);
						} catch (JDOMException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (m_sGraphType.equals("flatPercentCircleGauge")) {
						updateFlatPercentCircleGauge(m_sData, m_sText);
					} else if (m_sGraphType.equals("flatSimpleCircleGauge")) {
						updateFlatSimpleCircleGauge(m_sData, m_sText);
					} else if (m_sGraphType.equals("flatDoubleCircleGauge")) {
						updateFlatSimpleDoubleCircleGauge(m_sData, m_sText);
					} else if (m_sGraphType.equals("flatSimpleBarGauge")) {
						updateFlatSimpleBarGauge(m_sData, m_sText);
					} else {
						// An unknown type is only logged; the existing panel is still returned and
						// re-added in done().
						_log.warn("Unknown graph type {}", m_sGraphType);
					}
				} else {
					panel = null;
					if (m_sGraphType.equals("xy")) {
						// getFont() is this container's font, handed to the builders so titles and
						// labels match it.
						panel = createXYChart(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("temperatureArea") || m_sGraphType.equals("roundedTemperatureArea")) {
						panel = createTemperatureArea(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("rectTemperatureArea")) {
						panel = createRectTemperatureArea(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("thermometer")) {
						panel = createThermometerChart(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("waterTower")) {
						panel = createWaterTowerTOM(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("waterSeal")) {
						panel = createWaterTowerTOM(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("meter")) {
						panel = createMeterChart(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("meterSteelSeries1")) {
						panel = createMeterSteelSeries1(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("meterSteelSeries2")) {
						panel = createMeterSteelSeries2(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("hbar")) {
						panel = createHorizontalBar(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("pie3d")) {
						panel = create3DPieChart(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("isilon")) {
						panel = createIsilon(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("batteryCapacity")) {
						panel = createBatteryCapacity(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("batteryLoad")) {
						panel = createBatteryLoad(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("lcd")) {
						panel = createLCD(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("flatPercentCircleGauge")) {
						panel = createFlatPercentCircleGauge(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("flatSimpleCircleGauge")) {
						panel = createFlatSimpleCircleGauge(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("flatDoubleCircleGauge")) {
						panel = createFlatSimpleDoubleCircleGauge(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("flatSimpleBarGauge")) {
						panel = createFlatSimpleBarGauge(m_sData, m_sText, getFont());
					} else if (m_sGraphType.equals("topList")) {
						try {
							// If parsing fails, panel stays null, done() adds nothing and the next
							// call takes the creation path again.
							panel = createTopList(xml);
						} catch (JDOMException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						_log.warn("Unknown graph type {}", m_sGraphType);
					}
				}
				// Returning the shared field hands the same child to done(), whether it was just
				// built or only refreshed.
				return panel;
			}

			@Override
			public void done() {
				try {
					JComponent panel = get();
					if (panel != null) {
						// Adding a component that is already a child of this container moves it
						// instead of duplicating it, so the update path re-adds the same child
						// without creating a second one.
						SwingUtilities.invokeLater(() -> {
							add(panel);
							panel.setVisible(true);
							setVisible(true);
							// Bounds are reset only when they differ, so a routine refresh leaves
							// an already fitting child untouched.
							if (!panel.getBounds().equals(new Rectangle(0, 0, CGraph.this.getWidth(), CGraph.this.getHeight()))) {
								panel.setBounds(0, 0, CGraph.this.getWidth(), CGraph.this.getHeight());
							}
							repaint();
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		};

		worker.execute();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			panel = null;
		} finally {
			super.finalize();
		}

	}

	/**
	 * Builds a time-series chart with one series per backslash-terminated dataset; the series
	 * count passed to the chart is the number of DATASETNAME= occurrences. The series index id
	 * advances for every segment, skipped or not, so each series keeps the position of its
	 * segment. The largest warn and crit across all datasets become horizontal markers.
	 */
	private XYChartPanel createXYChart(String data, String title, Font font) {
		// Data containing Bits) takes the decimal divisor from the largest CRIT or MAX. Other data
		// takes the 1024 scale from that maximum divided by 1024, one step lower: for example, a
		// maximum of 5000000 gives 4882.8, so the divisor is 1024 and the prefix K.
		if (data.indexOf("o)") == 0 && data.indexOf("B)") == 0 || data.indexOf("Bits)") != -1) {
			calculLowerDivisor(data);
		} else {
			calculLowerDivisor(data, true);
		}

		int index = 0;
		int id = 0;
		int index2 = 0;
		String currentDataSet = "";

		String name = "";
		double markerWarn = 0.0D;
		double markerCrit = 0.0D;
		double lowermarkerWarn = 0.0D;
		double lowermarkerCrit = 0.0D;
		int nb_series = Tools.regexOccur(data, "DATASETNAME=");
		XYChartPanel chart = new XYChartPanel(nb_series, (nb_series <= 4));

		chart.addSubtitle(title, font, this.m_iHAlignement, this.m_iVAlignement);

		double chart_max = 0.0D;
		double chart_min = 0.0D;
		// Each pass cuts the text before the next backslash, and text after the last backslash
		// never forms a dataset, so every dataset, including the final one, must end with a
		// backslash.
		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);

				name = Tools.get_datasetName(currentDataSet);

				// Thresholds are divided by the current divisor so that markers share the scale of
				// the plotted values.
				double warn = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double crit = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				double min = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double max = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();

				warn /= this.m_fDivisor;
				crit /= this.m_fDivisor;
				min /= this.m_fDivisor;
				max /= this.m_fDivisor;

				// Markers keep the largest scaled threshold seen over all datasets.
				if (warn > markerWarn) {
					markerWarn = warn;
				}

				if (crit > markerCrit) {
					markerCrit = crit;
				}

				if (min > chart_min) {
					chart_min = min;
				}

				if (max > chart_max) {
					chart_max = max;
				}

				String dataset = Tools.get_dataset(currentDataSet);

				// The unit prefix goes right after the first opening parenthesis: with prefix M
				// the name traffic_in(B) becomes traffic_in(MB), and later In(MB).
				index2 = name.indexOf("(");
				if (index2 != -1) {
					name = name.substring(0, index2 + 1) + this.m_sUnitFactor + name.substring(index2 + 1);
				}

				// Names starting with ok, and datasets whose sample text is the literal null, add
				// no series, though id still advances for them.
				if ((name.indexOf("ok") != 0) && (dataset.compareTo("null") != 0)) {
					// Names starting with used become a filled area shaded by a vertical gradient
					// of the first fixed color.
					if (name.indexOf("used") == 0) {
						chart.setAntiAlias(false);
						TimeSeries ts = createTimeSeries(name, dataset, 1, this.m_fDivisor);
						chart.setTimeSeries(id, ts, this.m_iDuration * 1000);
						XYAreaRenderer2 renderer = new XYAreaRenderer2();
						chart.setRenderer(id, renderer);
						GradientPaint gradientFg = new GradientPaint(getWidth() / 2, 0.0F, getXYColor(0), getWidth() / 2, (float) getHeight(), getXYColor(0).darker().darker().darker(), false);
						chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);
					} else if (name.contains("traffic_in")) {
						chart.setAntiAlias(false);
						name = name.replace("traffic_in", "In");
						chart.setTimeSeries(id, createTimeSeries(name, dataset, -1, this.m_fDivisor), this.m_iDuration * 1000);
						XYAreaRenderer2 renderer = new XYAreaRenderer2();
						chart.setRenderer(id, renderer);

						GradientPaint gradientFg = new GradientPaint(getWidth() / 2, (float) getHeight(), getXYColor(0), getWidth() / 2, getHeight() / 8, getXYColor(0).darker().darker(), false);
						chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);

						if (warn * -1.0D < lowermarkerWarn) {
							lowermarkerWarn = warn * -1.0D;
						}

						if (crit * -1.0D < lowermarkerCrit) {
							lowermarkerCrit = crit * -1.0D;
						}

						if (min * -1.0D > chart_min * -1.0D) {
							chart_min = min * -1.0D;
						}
					} else if (name.contains("traffic_out")) {
						name = name.replace("traffic_out", "Out");

						chart.setAntiAlias(false);
						chart.setTimeSeries(id, createTimeSeries(name, dataset, 1, this.m_fDivisor), this.m_iDuration * 1000);
						XYAreaRenderer2 renderer = new XYAreaRenderer2();
						chart.setRenderer(id, renderer);

						GradientPaint gradientFg = new GradientPaint(getWidth() / 2, (float) getHeight(), getXYColor(1).darker().darker(), getWidth() / 2, getHeight() / 8, getXYColor(1), false);
						chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);
					} else if (name.indexOf("error_in") == 0) {
						name = name.replace("error_in", "In errors");
						chart.setAntiAlias(false);
						chart.setTimeSeries(id, createTimeSeries(name, dataset, -1, this.m_fDivisor), this.m_iDuration * 1000);
						chart.setRenderer(id, new StandardXYItemRenderer());

						GradientPaint gradientFg = new GradientPaint(getWidth() / 2, (float) getHeight(), getXYColor(2).darker().darker(), getWidth() / 2, getHeight() / 8, getXYColor(2), false);
						chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);
					} else if (name.indexOf("error_out") == 0) {
						name = name.replace("error_out", "Out errors");
						chart.setAntiAlias(false);
						chart.setTimeSeries(id, createTimeSeries(name, dataset, 1, this.m_fDivisor), this.m_iDuration * 1000);
						chart.setRenderer(id, new StandardXYItemRenderer());

						GradientPaint gradientFg = new GradientPaint(getWidth() / 2, (float) getHeight(), getXYColor(3).darker().darker(), getWidth() / 2, getHeight() / 8, getXYColor(3), false);
						chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);
					} else {
						// Any other name is drawn as an anti-aliased line. M% becomes %, undoing
						// an M prefix inserted before a percent sign, and names containing (%) are
						// not divided.
						name = name.replace("M%", "%");
						chart.setAntiAlias(true);
						TimeSeries ts = createTimeSeries(name, dataset, 1, name.contains("(%)") ? 1.0F : this.m_fDivisor);
						// A null series means no numeric sample was parsed, so nothing is added at
						// this index.
						if (ts != null) {
							chart.setTimeSeries(id, ts, this.m_iDuration * 1000);
							chart.setRenderer(id, new StandardXYItemRenderer());
							// getBestColor spreads the hues over the number of series, so
							// neighbouring series differ.
							GradientPaint gradientFg = new GradientPaint(getWidth() / 2, 0.0F, getBestColor(id, nb_series), getWidth() / 2, (float) getHeight(), getBestColor(id, nb_series).darker().darker(), false);
							chart.setStyle(id, gradientFg, new BasicStroke(2.0F), 1.0F);
						}
					}
				}

			}

			// Moves past the backslash; once none is left, index is -1, substring keeps the whole
			// string and the loop ends.
			data = data.substring(index + "\\".length());
			name = "default";
			id++;
		}

		_log.debug(title + " => Mark warn at {} and critical at {}", Double.valueOf(markerWarn), Double.valueOf(markerCrit));

		// A marker still at zero counts as absent, so a threshold of exactly 0 is never drawn.
		if (markerWarn != 0.0D) {
			chart.addMarker(markerWarn, java.awt.Color.orange);
		}

		if (markerCrit != 0.0D) {
			chart.addMarker(markerCrit, java.awt.Color.red);
		}

		if (lowermarkerWarn != 0.0D) {
			chart.addMarker(lowermarkerWarn, java.awt.Color.orange);
		}

		if (lowermarkerCrit != 0.0D) {
			chart.addMarker(lowermarkerCrit, java.awt.Color.red);
		}

		chart.setMyForeground(this.m_cForeground);

		return chart;
	}

	/**
	 * Returns a fixed color, brightened from a hex literal, for metric ids 0 to 5. Any other id
	 * gets a new random color on every call, so two calls for the same id differ.
	 */
	private static Color getXYColor(int metricId) {
		Color retour = Color.white;

		switch (metricId) {
			case 0:
				retour = Color.decode("#0030FF").brighter().brighter();
				break;
			case 1:
				retour = Color.decode("#009900").brighter();
				break;
			case 2:
				retour = Color.decode("#1183EE").brighter();
				break;
			case 3:
				retour = Color.decode("#18E631").brighter();
				break;
			case 4:
				retour = Color.decode("#C438C7").brighter();
				break;
			case 5:
				retour = Color.decode("#1AA8E4").brighter();
				break;

			default:
				Random rand = new Random();
				float r = rand.nextFloat();
				float g = rand.nextFloat();
				float b = rand.nextFloat();
				retour = new Color(r, g, b);
				break;
		}

		return retour;
	}

	/**
	 * Appends new samples to the existing XY chart without rebuilding it or recomputing the
	 * divisor, so values use the scale chosen at creation. Traffic and error names go to fixed
	 * series ids 0 to 3 with the same signs as at creation; other names use the running segment
	 * counter.
	 */
	private void updateXYChart(String data, String title) {
		String currentDataSet = "";
		String name = "default";
		String trame = "";
		int index = 0;
		int id = 0;
		int factor = 1;
		long date = 0L;
		float value = 0.0F;
		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");
			if (index != -1) {

				currentDataSet = data.substring(0, index);
				name = Tools.get_datasetName(currentDataSet);

				trame = Tools.get_dataset(currentDataSet);

				if (name.contains("traffic_in")) {
					factor = -1;
					id = 0;
				} else if (name.contains("traffic_out")) {
					factor = 1;
					id = 1;
				} else if (name.contains("error_in")) {
					factor = -1;
					id = 2;
				} else if (name.contains("error_out")) {
					factor = 1;
					id = 3;
				}

				// Samples are separated by ',' and each one is seconds=value; seconds become
				// milliseconds, and names containing % skip the divisor. For example, 60=2048 on
				// traffic_in with divisor 1024 adds -2 at 60000 ms.
				if (name.indexOf("ok") != 0) {
					String[] iteration = trame.split("','");
					for (int i = 0; i < iteration.length; i++) {
						String[] val = iteration[i].split("=");
						// Entries that do not split into exactly two parts around = are ignored.
						if (val.length == 2) {
							date = Long.decode(val[0]).longValue() * 1000L;
							value = Float.parseFloat(val[1]) / (name.contains("%") ? 1.0F : this.m_fDivisor) * factor;

							// NaN samples are dropped rather than added to the series.
							if (!Float.isNaN(value)) {
								((XYChartPanel) this.panel).addSeriesValue(id, date, value);
							}

							date = 0L;
							value = 0.0F;
						}
					}
				}
			}
			data = data.substring(index + "\\".length());
			name = "default";
			id++;
		}

		((XYChartPanel) this.panel).setTitle(title);
		((XYChartPanel) this.panel).repaint();
	}

	/**
	 * Starts the hue at 0.4 and adds index/nbValues, so hues step evenly around the wheel. For
	 * example, index 3 of 4 gives 1.15, which the loop below turns into 0.15. Saturation and
	 * brightness are full.
	 */
	private static Color getBestColor(int index, int nbValues) {
		float initialColorValue = 0.4F;
		float hueValue = initialColorValue + (float) index / nbValues;

		// Keep the hue within [0, 1]
		while (hueValue > 1.0f) {
			hueValue -= 1.0f;
		}
		final Color hsbColor = Color.getHSBColor(hueValue, 1, 1);

		return hsbColor;
	}

	/**
	 * Builds the thermometer scale from the thresholds rather than from MIN and MAX. delta is the
	 * gap crit - warn truncated to an int, and the scale runs from warn - delta to crit + delta;
	 * for example, warn 20 and crit 30 give a scale from 10 to 40.
	 */
	private JComponent createThermometerChart(String data, String title, Font font) {
		Double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		Double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		Double min = Tools.get_GraphDoubleValue(data, "MIN=");
		Double max = Tools.get_GraphDoubleValue(data, "MAX=");
		Double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		int delta = (int) (crit - warn);

		min = Double.valueOf(warn - delta);
		max = Double.valueOf(crit + delta);

		// Only reached when crit + delta is zero, for example when warn and crit are both 0.
		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		// Byte units B or o use the 1024 scale; the divisor is chosen from the value itself, or
		// from max when the value is zero.
		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max.floatValue() : value.floatValue(), true);
		} else {
			setDevisor(value == 0.0 ? (float) max.floatValue() : value.floatValue());
		}

		// The 20 and 30 defaults apply after the scale was built, so they change only the warning
		// and critical levels given to the component.
		if (warn == 0.0) {
			warn = 20.0;
		}

		if (crit == 0.0) {
			crit = 30.0;
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		warn = warn / this.m_fDivisor;
		crit = crit / this.m_fDivisor;
		value = value / this.m_fDivisor;

		ThermometerComponent chart = new ThermometerComponent();
		chart._level_critical = crit;
		chart._level_warning = warn;
		chart._maximum = max;
		chart._minimum = min;
		chart._unit = "°" + units;

		chart.setFont(font);
		chart.setTitle(title);
		chart.setForeground(Color.white);

		// Without a fixed color the component colors itself from the value; with one, that color
		// is used as given.
		if (this.m_cColor == null) {
			chart.setValueAndColor(value);
		} else {
			chart.setValue(value);
			chart.setColor(this.m_cColor);
		}

		return chart;
	}

	/**
	 * Reuses the divisor from creation; only the value, its color and the title change, while the
	 * scale and thresholds stay.
	 */
	private void updateThermometer(String data, String title) {
		Double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		value = Double.valueOf(value / this.m_fDivisor);

		ThermometerComponent chart = (ThermometerComponent) this.panel;
		chart.setTitle(title);

		if (this.m_cColor == null) {
			chart.setValueAndColor(value);
		} else {
			chart.setValue(value);
			chart.setColor(this.m_cColor);
		}
	}

	/**
	 * Builds a 3D pie of the value against the rest of the scale. When MAX is zero, max falls back
	 * to crit plus the warn-to-crit gap; for example, warn 80 and crit 90 give 100.
	 */
	private JComponent create3DPieChart(String data, String title, Font font) {
		Color valueColor = new Color(51, 102, 255);
		Color restColor = Color.decode("#13EB3A");

		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		// B or o units pick a 1024 divisor and others a decimal one, based on the value or on max
		// when the value is 0.
		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		warn = warn / this.m_fDivisor;
		crit = crit / this.m_fDivisor;
		value = value / this.m_fDivisor;

		Pie3DChartPanel chart = new Pie3DChartPanel(true, Font.decode("Arial-10"));

		chart.crit = crit;
		chart.warn = warn;
		chart.max = max;
		chart.min = min;

		// Rounded to two decimals after scaling; for example, 2.3456 becomes 2.35.
		value = round(value, 2);

		// Without a fixed color, the value slice color steps by threshold: one literal below warn,
		// another below crit, and the last one otherwise. For example, warn 80, crit 90 and value
		// 85 take the middle literal.
		if (this.m_cColor == null) {
			if (value < warn) {
				valueColor = new Color(51, 102, 255);
			} else if (value < crit) {
				valueColor = Color.decode("#F8C706");
			} else {
				valueColor = Color.decode("#F91E05");
			}
		} else {
			// With a fixed color, that color fills the rest slice below warn and the value slice
			// at or above it; an UNKNOWN status then paints the value slice like the rest slice.
			if (value < warn) {
				valueColor = new Color(51, 102, 255);
				restColor = this.m_cColor;
			} else if (value < crit) {
				valueColor = this.m_cColor;
			} else {
				valueColor = this.m_cColor;
			}

			if (this.m_sStatus != null && this.m_sStatus.equals("UNKNOWN")) {
				valueColor = restColor;
			}
		}

		chart.setMax(max);
		chart.setValue(value, valueColor, restColor);

		chart.addTitle(title, font, this.m_iHAlignement, this.m_iVAlignement, Color.white);
		chart.setUnit(this.m_sUnitFactor + units);

		chart.setMyForeground(this.m_cForeground);

		return chart;
	}

	/**
	 * Repeats the creation steps on the existing pie and recomputes the divisor and prefix each
	 * time, so the scale follows the latest value.
	 */
	private void update3DPie(String data, String title) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		Color valueColor = new Color(51, 102, 255);
		Color restColor = Color.decode("#13EB3A");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		value = value / this.m_fDivisor;
		warn = warn / this.m_fDivisor;
		crit = crit / this.m_fDivisor;

		Pie3DChartPanel chart = (Pie3DChartPanel) this.panel;
		chart.crit = crit;
		chart.warn = warn;
		chart.max = max;
		chart.min = min;

		value = round(value, 2);

		if (this.m_cColor == null) {
			if (value < warn) {
				valueColor = new Color(51, 102, 255);
			} else if (value < crit) {
				valueColor = Color.decode("#F8C706");
			} else {
				valueColor = Color.decode("#F91E05");
			}
		} else {
			if (value < warn) {
				valueColor = new Color(51, 102, 255);
				restColor = this.m_cColor;
			} else if (value < crit) {
				valueColor = this.m_cColor;
			} else {
				valueColor = this.m_cColor;
			}

			if (this.m_sStatus != null && this.m_sStatus.equals("UNKNOWN")) {
				valueColor = restColor;
			}
		}

		chart.setMax(max);
		chart.setValue(value, valueColor, restColor);
		chart.setUnit(this.m_sUnitFactor + units);
		chart.setValue(value, valueColor, restColor);
		chart.setTitle(title);
	}

	/**
	 * Builds a dial whose three colored bands follow the order of the thresholds; max falls back
	 * to crit plus the warn-to-crit gap when it is zero.
	 */
	private MeterChartPanel createMeterChart(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.0D) {
			max = crit + (crit - warn);
		}

		// Units are null-checked here, so a missing UNITS field skips both the 1024 scale and the
		// unit label.
		if ((units != null) && ((units.contentEquals("B")) || (units.contentEquals("o")))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;

		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;

		value /= this.m_fDivisor;

		MeterChartPanel chart = new MeterChartPanel(value, font, min, max);

		chart.addSubtitle(title, font);

		if (units != null) {
			chart.setUnits(this.m_sUnitFactor + units);
		}

		// When warn is below crit, higher is worse: Ok runs up to warn, Warning up to crit and
		// Critical up to max. Otherwise lower is worse; for example, warn 20 and crit 10 give
		// Critical from min to 10, Warning from 10 to 20 and Ok from 20 to max.
		if (warn < crit) {
			chart.addInterval("Ok", min, warn, Color.GREEN, new Color(0, 0, 0, 0));
			chart.addInterval("Warning", warn, crit, Color.ORANGE, Color.ORANGE);
			chart.addInterval("Critical", crit, max, Color.RED, Color.RED);
		} else {
			chart.addInterval("Critical", min, crit, Color.RED, Color.RED);
			chart.addInterval("Warning", crit, warn, Color.ORANGE, Color.ORANGE);
			chart.addInterval("Ok", warn, max, Color.GREEN, new Color(0, 0, 0, 0));
		}

		chart.setMyForeground(this.m_cForeground);

		return chart;
	}

	/**
	 * Builds the gauge with only its range, then leaves thresholds, title, unit, value and LED
	 * state to the updater.
	 */
	private JComponent createMeterSteelSeries1(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		value = value / this.m_fDivisor;

		value = round(value, 2);

		// Must be assigned before the update call below, because the updater reads this.panel and
		// not a local variable.
		this.panel = new MeterSteelSeries1(value, font, min, max);
		updateMeterSteelSeries1(data, title);

		return this.panel;
	}

	private JComponent createMeterSteelSeries2(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		value = value / this.m_fDivisor;

		value = round(value, 2);

		// This gauge also takes the container's size at the moment of creation.
		this.panel = new MeterSteelSeries2(getSize(), value, font, min, max);
		updateMeterSteelSeries2(data, title);

		return this.panel;
	}

	/**
	 * Uses the divisor chosen at creation; only the needle value and title change.
	 */
	private void updateMeter(String data, String title) {
		((MeterChartPanel) this.panel).update(Tools.get_GraphDoubleValue(data, "DATASET=").doubleValue() / this.m_fDivisor);
		((MeterChartPanel) this.panel).setTitle(title);
	}

	/**
	 * Recomputes the scale from the current data on every call, then reinitializes the gauge
	 * before setting its value and LED state.
	 */
	private void updateMeterSteelSeries1(String data, String title) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		warn = warn / this.m_fDivisor;
		crit = crit / this.m_fDivisor;
		value = value / this.m_fDivisor;

		value = round(value, 2);

		MeterSteelSeries1 display = (MeterSteelSeries1) this.panel;

		display.reInitialize(min, max, warn, crit, title, this.m_sUnitFactor + units);

		display.update(value);

		// When warn is below crit, a value above crit is critical, one above warn is a warning and
		// anything else is normal; for example, warn 70, crit 90 and value 80 give a warning.
		// Otherwise a value at or above crit is critical, and a value below crit is normal under
		// warn and a warning if not.
		if (warn < crit) {
			if (value > warn) {
				if (value > crit) {
					display.setLedLcdCritical();
				} else {
					display.setLedLcdWarning();
				}
			} else {
				display.setLedLcdNormal();
			}
		} else if (value < crit) {
			if (value < warn) {
				display.setLedLcdNormal();
			} else {
				display.setLedLcdWarning();
			}
		} else {
			display.setLedLcdCritical();
		}

	}

	/**
	 * Same steps as updateMeterSteelSeries1 for the second gauge class, so any change to threshold
	 * or LED handling belongs in both.
	 */
	private void updateMeterSteelSeries2(String data, String title) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		min = min / this.m_fDivisor;
		max = max / this.m_fDivisor;
		warn = warn / this.m_fDivisor;
		crit = crit / this.m_fDivisor;
		value = value / this.m_fDivisor;

		value = round(value, 2);

		MeterSteelSeries2 display = (MeterSteelSeries2) this.panel;
		display.reInitialize(min, max, warn, crit, title, this.m_sUnitFactor + units);

		display.update(value);

		if (warn < crit) {
			if (value > warn) {
				if (value > crit) {
					display.setLedLcdCritical();
				} else {
					display.setLedLcdWarning();
				}
			} else {
				display.setLedLcdNormal();
			}
		} else if (value < crit) {
			if (value < warn) {
				display.setLedLcdNormal();
			} else {
				display.setLedLcdWarning();
			}
		} else {
			display.setLedLcdCritical();
		}
	}

	/**
	 * Builds one bar per dataset; the decimal divisor comes from the largest MAX among the
	 * datasets, so all bars share one scale and prefix.
	 */
	private HorizontalBarChartPanel createHorizontalBar(String data, String title, Font font) {
		this.m_fMax = getMaxOfMetrics(data);
		setDevisor(this.m_fMax, false);

		HorizontalBarChartPanel chart = new HorizontalBarChartPanel(title);

		int index = 0;
		String currentDataSet = "";
		String name = "";

		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);

				name = Tools.get_datasetName(currentDataSet);

				double min = Tools.get_GraphDoubleValue(currentDataSet, "MIN=").doubleValue();
				double max = Tools.get_GraphDoubleValue(currentDataSet, "MAX=").doubleValue();
				double warn = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double crit = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				double value = Tools.get_GraphDoubleValue(currentDataSet, "DATASET=").doubleValue();
				String units = Tools.get_GraphStringValue(currentDataSet, "UNITS=");

				units = "(" + this.m_sUnitFactor + units + ")";

				value /= this.m_fDivisor;
				min /= this.m_fDivisor;
				max /= this.m_fDivisor;
				warn /= this.m_fDivisor;
				crit /= this.m_fDivisor;

				// Every dataset resets the range, so the MIN and MAX of the last dataset set the
				// axis.
				chart.setRange(min, max);

				// Traffic datasets use the fixed keys IN and OUT, colored by threshold: red above
				// crit, orange above warn, otherwise blue for IN and green for OUT. Other datasets
				// use their own name as the key.
				if (name.contains("traffic_in")) {
					if (value > crit) {
						chart.setValue(value, "IN", Color.red);
					} else if (value > warn) {
						chart.setValue(value, "IN", Color.orange);
					} else {
						chart.setValue(value, "IN", Color.blue);
					}
				} else if (name.contains("traffic_out")) {
					if (value > crit) {
						chart.setValue(value, "OUT", Color.red);
					} else if (value > warn) {
						chart.setValue(value, "OUT", Color.orange);
					} else {
						chart.setValue(value, "OUT", Color.green);
					}
				} else {
					chart.setValue(value, name);
				}
			}

			data = data.substring(index + "\\".length());
			name = "default";
		}

		chart.setMyForeground(this.m_cForeground);

		return chart;
	}

	/**
	 * Builds a two-ring percent gauge with inbound traffic on the left ring and outbound traffic
	 * on the right; datasets with other names are ignored.
	 */
	private JComponent createFlatSimpleDoubleCircleGauge(String data, String title, Font font) {
		this.m_fMax = getMaxOfMetrics(data);
		setDevisor(this.m_fMax, false);

		SimpleDoubleCircleGauge chart = new SimpleDoubleCircleGauge();

		int index = 0;
		String currentDataSet = "";
		String name = "";

		// Both rings show a percentage on a fixed 0 to 100 scale.
		chart.setUnit("%");
		chart.setMin(0);
		chart.setMax(100);

		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);

				name = Tools.get_datasetName(currentDataSet);

				double min = Tools.get_GraphDoubleValue(currentDataSet, "MIN=").doubleValue();
				double max = Tools.get_GraphDoubleValue(currentDataSet, "MAX=").doubleValue();
				double warn = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double crit = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				double value = Tools.get_GraphDoubleValue(currentDataSet, "DATASET=").doubleValue();

				if (name.contains("traffic_in")) {
					// The ring value is the position within MIN..MAX as a percent, taken from
					// unscaled values; for example, min 0, max 1000 and value 250 give 25.
					chart.setLeftValue(((value - min) * 100.0D) / (max - min));

					// When warn is above crit, lower is worse: orange at or below warn, red at or
					// below crit. Otherwise it is red at or above crit and orange at or above
					// warn. Outside those bands the ring keeps its fixed metric color.
					if (warn > crit) {
						if (value <= warn) {
							chart.setLeftColor(Color.orange);

							if (value <= crit) {
								chart.setLeftColor(Color.red);
							}
						} else {
							chart.setLeftColor(getXYColor(0));
						}
					} else {
						if (value >= crit) {
							chart.setLeftColor(Color.red);
						} else {
							if (value >= warn) {
								chart.setLeftColor(Color.orange);
							} else {
								chart.setLeftColor(getXYColor(0));
							}
						}
					}
				}

				if (name.contains("traffic_out")) {
					chart.setRightValue(((value - min) * 100.0D) / (max - min));

					if (warn > crit) {
						if (value <= warn) {
							chart.setRightColor(Color.orange);

							if (value <= crit) {
								chart.setRightColor(Color.red);
							}
						} else {
							chart.setRightColor(getXYColor(1));
						}
					} else {
						if (value >= crit) {
							chart.setRightColor(Color.red);
						} else {
							if (value >= warn) {
								chart.setRightColor(Color.orange);
							} else {
								chart.setRightColor(getXYColor(1));
							}
						}
					}
				}

			}

			data = data.substring(index + "\\".length());
			name = "default";
		}

		chart.setAnimated(true);

		return chart;
	}

	/**
	 * Refreshes both rings with the same rules as creation; ring values are computed from unscaled
	 * data, so the divisor set here does not change them.
	 */
	private void updateFlatSimpleDoubleCircleGauge(String data, String title) {
		this.m_fMax = getMaxOfMetrics(data);
		setDevisor(this.m_fMax, false);

		int index = 0;
		String currentDataSet = "";
		String name = "";

		SimpleDoubleCircleGauge chart = (SimpleDoubleCircleGauge) this.panel;

		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);

				name = Tools.get_datasetName(currentDataSet);

				double min = Tools.get_GraphDoubleValue(currentDataSet, "MIN=").doubleValue();
				double max = Tools.get_GraphDoubleValue(currentDataSet, "MAX=").doubleValue();
				double warn = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double crit = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				double value = Tools.get_GraphDoubleValue(currentDataSet, "DATASET=").doubleValue();

				if (name.contains("traffic_in")) {
					chart.setLeftValue(((value - min) * 100.0D) / (max - min));

					if (warn > crit) {
						if (value <= warn) {
							chart.setLeftColor(Color.orange);

							if (value <= crit) {
								chart.setLeftColor(Color.red);
							}
						} else {
							chart.setLeftColor(getXYColor(0));
						}
					} else {
						if (value >= crit) {
							chart.setLeftColor(Color.red);
						} else {
							if (value >= warn) {
								chart.setLeftColor(Color.orange);
							} else {
								chart.setLeftColor(getXYColor(0));
							}
						}
					}
				}

				if (name.contains("traffic_out")) {
					chart.setRightValue(((value - min) * 100.0D) / (max - min));

					if (warn > crit) {
						if (value <= warn) {
							chart.setRightColor(Color.orange);

							if (value <= crit) {
								chart.setRightColor(Color.red);
							}
						} else {
							chart.setRightColor(getXYColor(1));
						}
					} else {
						if (value >= crit) {
							chart.setRightColor(Color.red);
						} else {
							if (value >= warn) {
								chart.setRightColor(Color.orange);
							} else {
								chart.setRightColor(getXYColor(1));
							}
						}
					}
				}

			}

			data = data.substring(index + "\\".length());
			name = "default";
		}
	}

	/**
	 * Refreshes the bars in place and removes any column whose dataset no longer appears, so
	 * metrics that vanish drop out. Values are divided by the divisor chosen at creation, which is
	 * not recomputed here.
	 */
	private void updateHorizontalBar(String data, String title) {
		int index = 0;
		String currentDataSet = "";
		String name = "";

		List<?> col = ((HorizontalBarChartPanel) this.panel).getColumnKeys();
		// A copy of the current column keys; each key met in the data is removed from it, leaving
		// only columns that had no dataset this time.
		List<?> toRemove = new ArrayList<>(col);

		HorizontalBarChartPanel chart = (HorizontalBarChartPanel) this.panel;
		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);

				name = Tools.get_datasetName(currentDataSet);

				double warn = Tools.get_GraphDoubleValue(currentDataSet, "WARN=").doubleValue();
				double crit = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				double value = Tools.get_GraphDoubleValue(currentDataSet, "DATASET=").doubleValue();
				String units = Tools.get_GraphStringValue(currentDataSet, "UNITS=");

				units = "(" + this.m_sUnitFactor + units + ")";

				value /= this.m_fDivisor;
				warn /= this.m_fDivisor;
				crit /= this.m_fDivisor;

				if (name.contains("traffic_in")) {
					if (value > crit) {
						chart.setValue(value, "IN", Color.red);
					} else if (value > warn) {
						chart.setValue(value, "IN", Color.orange);
					} else {
						chart.setValue(value, "IN", Color.blue);
					}
					toRemove.remove("IN");
				} else if (name.contains("traffic_out")) {
					if (value > crit) {
						chart.setValue(value, "OUT", Color.red);
					} else if (value > warn) {
						chart.setValue(value, "OUT", Color.orange);
					} else {
						chart.setValue(value, "OUT", Color.green);
					}
					toRemove.remove("OUT");
				} else {
					chart.setValue(value, name);
					toRemove.remove(name);
				}
			}

			data = data.substring(index + "\\".length());
			name = "default";
		}

		// Columns left in the copy are removed by name.
		for (Object rm : toRemove) {
			chart.removeColumn(rm.toString());
		}
	}

	/**
	 * Parses seconds=value pairs separated by ',' into a series, dividing each value by divisor
	 * and multiplying it by factor. Returns null when no value parsed as a number other than NaN,
	 * so callers can skip empty series.
	 */
	private TimeSeries createTimeSeries(String name, String trame, int factor, float divisor) {
		TimeSeries series = new TimeSeries(name);
		float value = 0.0F;
		SimpleRegression simpleRegression = new SimpleRegression(true);
		boolean first = false;
		Double firstDate = Double.valueOf(0.0D);

		String[] iteration = trame.split("','");

		boolean atLeastOneData = false;

		for (int i = 0; i < iteration.length; i++) {
			long date = 0L;
			value = 0.0F;

			String[] val = iteration[i].split("=");
			try {
				date = Long.decode(val[0]).longValue();
				value = Float.parseFloat(val[1]) / divisor * factor;

				// addOrUpdate replaces the value at a repeated timestamp instead of adding a
				// second point there.
				series.addOrUpdate(new FixedMillisecond(date * 1000L), value);

				if (!atLeastOneData && !Float.isNaN(value)) {
					atLeastOneData = true;
				}

				Double dbValue = Double.valueOf(Double.parseDouble(val[1]));
				Double dbDate = Double.valueOf(Double.parseDouble(val[0]));

				if (!dbValue.isNaN() && !dbDate.isNaN()) {
					if (!first) {
						first = true;
						firstDate = dbDate;
					}

					simpleRegression.addData(dbDate.doubleValue() - firstDate.doubleValue(), dbValue.doubleValue());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		if (!atLeastOneData) {
			return null;
		}
		return series;
	}

	/**
	 * Takes the largest CRIT or MAX over all datasets and picks the divisor and prefix from it.
	 */
	private void calculDivisor(String data, boolean use1024) {
		this.m_fMax = getMaxValue(data);
		setDevisor(this.m_fMax, use1024);
	}

	private void calculLowerDivisor(String data) {
		calculDivisor(data, false);
	}

	/**
	 * In 1024 mode the maximum is divided by 1024 first, so the step chosen is one below the step
	 * of the maximum itself.
	 */
	private void calculLowerDivisor(String data, boolean use1024) {
		this.m_fMax = getMaxValue(data);
		setDevisor(use1024 ? this.m_fMax / 1024.0D : this.m_fMax, use1024);
	}

	/**
	 * Shorthand for the decimal scale.
	 */
	private void setDevisor(float max) {
		setDevisor(max, false);
	}

	/**
	 * Picks the largest step not above max and stores both the divisor and the prefix, in powers
	 * of 1024 when use1024 is set and powers of 1000 otherwise, from K up to P. For example,
	 * 5000000 with use1024 gives 1048576 and M, and 2500 without it gives 1000 and K; anything
	 * below the first step, including zero or a negative value, gives 1 and an empty prefix.
	 */
	private void setDevisor(double max, boolean use1024) {
		if (use1024) {
			if (max >= 1024.0D) {
				if (max >= 1048576.0D) {
					if (max >= 1073741824.0D) {
						if (max >= 1099511627776.0D) {
							// This test is strict, unlike the others, so a max of exactly 1024 to
							// the fifth power still takes T.
							if (max > 1125899906842624.0D) {
								this.m_fDivisor = 1125899906842624.0F;
								this.m_sUnitFactor = "P";
							} else {
								this.m_fDivisor = 1099511627776.0F;
								this.m_sUnitFactor = "T";
							}
						} else {
							this.m_fDivisor = 1073741824.0F;
							this.m_sUnitFactor = "G";
						}
					} else {
						this.m_fDivisor = 1048576.0F;
						this.m_sUnitFactor = "M";
					}
				} else {
					this.m_fDivisor = 1024.0F;
					this.m_sUnitFactor = "K";
				}
			} else {
				this.m_fDivisor = 1.0F;
				this.m_sUnitFactor = "";
			}
		} else if (max >= 1000.0D) {
			if (max >= 1000000.0D) {
				if (max >= 1000000000.0D) {
					if (max >= 1000000000000.0D) {
						if (max >= 1000000000000000.0D) {
							this.m_fDivisor = 1.0E+15F;
							this.m_sUnitFactor = "P";
						} else {
							this.m_fDivisor = 1.0E+12F;
							this.m_sUnitFactor = "T";
						}
					} else {
						this.m_fDivisor = 1.0E+09F;
						this.m_sUnitFactor = "G";
					}
				} else {
					this.m_fDivisor = 1000000.0F;
					this.m_sUnitFactor = "M";
				}
			} else {
				this.m_fDivisor = 1000.0F;
				this.m_sUnitFactor = "K";
			}
		} else {
			this.m_fDivisor = 1.0F;
			this.m_sUnitFactor = "";
		}
	}

	/**
	 * Scans the backslash-terminated datasets for the largest CRIT or MAX. Because it starts from
	 * 0, all-negative or missing values yield 0, which setDevisor maps to a divisor of 1.
	 */
	private double getMaxValue(String data) {
		String currentDataSet = "";
		double max = 0.0D;
		double value = 0.0D;
		int index = 0;
		while (index != -1) {
			currentDataSet = "";
			index = data.indexOf("\\");

			if (index != -1) {
				currentDataSet = data.substring(0, index);
				value = Tools.get_GraphDoubleValue(currentDataSet, "CRIT=").doubleValue();
				if (value > max) {
					max = value;
				}
				value = Tools.get_GraphDoubleValue(currentDataSet, "MAX=").doubleValue();
				if (value > max) {
					max = value;
				}
			}
			data = data.substring(index + "\\".length());
		}
		return max;
	}

	/**
	 * The same scan limited to MAX, returning a float.
	 */
	private float getMaxOfMetrics(String data) {
		float max = 0.0F;
		int index = 0;
		while (index != -1) {
			index = data.indexOf("\\");
			if (index != -1) {
				String currentDataSet = data.substring(0, index);
				float value = Tools.get_GraphFloatValue(currentDataSet, "MAX=");
				if (value > max) {
					max = value;
				}
			}
			data = data.substring(index + "\\".length());
		}
		return max;
	}

	/**
	 * Decimal divisor from max; the fallback for a zero max runs after dividing, so it uses the
	 * scaled thresholds.
	 */
	private JComponent createIsilon(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;
		value /= this.m_fDivisor;

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		IsilonCapacityPanel chart = new IsilonCapacityPanel();

		chart.setCritical(crit);
		chart.setWarning(warn);
		chart.setMaximum(max);
		chart.setMinimum(min);
		chart.setFont(font);
		chart.setForeground(Color.white);
		chart.setTitle(title);
		chart.setValue(value);

		return chart;
	}

	/**
	 * Uses the divisor set at creation, so the scale stays fixed while the thresholds and value
	 * are refreshed.
	 */
	private void updateIsilon(String data, String title) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;
		value /= this.m_fDivisor;

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		IsilonCapacityPanel chart = (IsilonCapacityPanel) this.panel;

		chart.setCritical(crit);
		chart.setWarning(warn);
		chart.setMaximum(max);
		chart.setMinimum(min);
		chart.setValue(value);
		chart.setTitle(title);
	}

	/**
	 * Decimal divisor from max. The value is clamped to 0..100 after scaling, so 130 becomes 100
	 * and -5 becomes 0.
	 */
	private JComponent createBatteryCapacity(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;
		value /= this.m_fDivisor;

		if (value > 100.0D) {
			value = 100.0D;
		}

		if (value < 0.0D) {
			value = 0.0D;
		}

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		BatteryCapacityPanel chart = new BatteryCapacityPanel();

		chart.crit = crit;
		chart.warn = warn;
		chart.max = max;
		chart.min = min;

		if (this.m_cColor == null) {
			chart.setValueAndColor(value);
		} else {
			chart.setValue(value);
			chart.setColor(this.m_cColor);
		}

		return chart;
	}

	/**
	 * Uses the same scaling and clamping as the battery; the maximum is truncated to an int for
	 * the controller. The component returned is the controller's view, which updateWaterTowerTOM
	 * later casts to PnlConsoEau.
	 */
	private JComponent createWaterTowerTOM(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;
		value /= this.m_fDivisor;

		if (value > 100.0D) {
			value = 100.0D;
		}

		if (value < 0.0D) {
			value = 0.0D;
		}

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		ControleurConsoEau chart = new ControleurConsoEau();

		chart.setMax((int) max);
		chart.setValue(value);

		return chart.getIhm();
	}

	private JComponent createFlatSimpleBarGauge(String data, String title, Font font) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");

		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		String units = Tools.get_GraphStringValue(data, "UNITS=");

		SimpleBarGauge chart = new SimpleBarGauge();

		chart.setUnit(units);

		// Scales only when the unit looks like a rate or byte unit: it contains bps, bits/s or
		// bit/s, or is exactly b or o in any case. Other units keep the current divisor, which is
		// 1 on a fresh object, and get no prefix.
		if (chart.getUnit().toLowerCase().contains("bps") || chart.getUnit().toLowerCase().equalsIgnoreCase("b") || chart.getUnit().toLowerCase().contains("bits/s") || chart.getUnit().toLowerCase().contains("bit/s")
				|| chart.getUnit().toLowerCase().equalsIgnoreCase("o")) {
			setDevisor((float) max);

			chart.setUnit(this.m_sUnitFactor + chart.getUnit());
		}

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		value /= this.m_fDivisor;

		chart.setMin(min);
		chart.setMax(max);
		chart.setValue(value);

		if (this.m_cColor != null) {
			chart.setColor(this.m_cColor);
		}

		chart.setAnimated(true);

		return chart;
	}

	/**
	 * Values are computed here on the worker thread but applied to the gauge on the event thread
	 * through invokeLater; the final copies carry them into the runnable.
	 */
	private JComponent createFlatSimpleCircleGauge(String data, String title, Font font) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		value /= this.m_fDivisor;

		SimpleCircleGauge chart = new SimpleCircleGauge();

		// Configure the gauge on the event dispatch thread
		final double smin = min;
		final double smax = max;
		final double svalue = value;
		final String sunits = this.m_sUnitFactor + units;

		// This runnable is queued before done() queues the add, so the gauge is configured before
		// it is attached.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				chart.setMin(smin);
				chart.setMax(smax);

				chart.setUnit(sunits);
				chart.setDescription(title);

				chart.setValue(svalue);

				if (CGraph.this.m_cColor != null) {
					chart.setColor(CGraph.this.m_cColor);
				}

				chart.setAnimated(true);
			}
		});

		return chart;
	}

	/**
	 * The percent is value*100/(max - min); for example, min 0, max 200 and value 50 give 25. It
	 * is not clamped here, unlike in the update, and the fixed 0..100 range is set on the event
	 * thread.
	 */
	private JComponent createFlatPercentCircleGauge(String data, String title, Font font) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		value = (value * 100) / (max - min);

		SimpleCircleGauge chart = new SimpleCircleGauge();

		final double svalue = value;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				chart.setMin(0);
				chart.setMax(100);

				chart.setDescription(title);

				chart.setValue(svalue);

				if (CGraph.this.m_cColor != null) {
					chart.setColor(CGraph.this.m_cColor);
				}

				chart.setAnimated(true);
			}
		});

		return chart;
	}

	/**
	 * Builds a top list from the XML metric elements, keyed by the metric_name attribute with the
	 * value child text as the number. An element with a bad or missing value is logged at debug
	 * and skipped, and a repeated name keeps its last value.
	 */
	private JComponent createTopList(String xml) throws JDOMException, IOException {
		TopListView chart = new TopListView();

		HashMap<String, Double> dataset = new HashMap<>();

		Element element = Xml2Utils.getRootElement(xml);
		for (Element metric : element.getChildren("metric")) {
			try {
				String name = metric.getAttributeValue("metric_name");
				Double value = Double.valueOf(metric.getChildText("value"));
				dataset.put(name, value);
			} catch (Exception e) {
				_log.debug("Graph", e);
			}
		}

		chart.getModel().update(dataset);

		return chart;
	}

	/**
	 * Rebuilds the whole name-to-value map from the XML and hands it to the existing list's model.
	 */
	private void updateTopList(String xml) throws JDOMException, IOException {
		HashMap<String, Double> dataset = new HashMap<>();

		Element element = Xml2Utils.getRootElement(xml);
		for (Element metric : element.getChildren("metric")) {
			try {
				String name = metric.getAttributeValue("metric_name");
				Double value = Double.valueOf(metric.getChildText("value"));
				dataset.put(name, value);
			} catch (Exception e) {
				_log.debug("Graph", e);
			}
		}

		((TopListView) this.panel).getModel().update(dataset);
	}

	/**
	 * Uses the divisor from creation and clamps to 0..100, as creation does.
	 */
	private void updateBatteryCapacity(String data, String title) {
		Double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		value = Double.valueOf(value / this.m_fDivisor);

		if (value > 100.0D) {
			value = 100.0D;
		}

		if (value < 0.0D) {
			value = 0.0D;
		}

		BatteryCapacityPanel chart = (BatteryCapacityPanel) this.panel;

		if (this.m_cColor == null) {
			chart.setValueAndColor(value);
		} else {
			chart.setValue(value);
			chart.setColor(this.m_cColor);
		}
	}

	/**
	 * The cast requires the view returned by createWaterTowerTOM to be a PnlConsoEau; the value is
	 * scaled by the stored divisor and clamped to 0..100.
	 */
	private void updateWaterTowerTOM(String data, String title) {
		Double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		value = Double.valueOf(value / this.m_fDivisor);

		if (value > 100.0D) {
			value = 100.0D;
		}

		if (value < 0.0D) {
			value = 0.0D;
		}

		PnlConsoEau chart = (PnlConsoEau) this.panel;

		chart.getCtrlEau().setValue(value);
	}

	/**
	 * Decimal divisor from max; unlike battery capacity, the value is not clamped.
	 */
	private JComponent createBatteryLoad(String data, String title, Font font) {
		double warn = Tools.get_GraphDoubleValue(data, "WARN=");
		double crit = Tools.get_GraphDoubleValue(data, "CRIT=");
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		warn /= this.m_fDivisor;
		crit /= this.m_fDivisor;
		value /= this.m_fDivisor;

		if (max == 0.00) {
			max = crit + (crit - warn);
		}

		BatteryLoadPanel chart = new BatteryLoadPanel();

		chart.crit = crit;
		chart.warn = warn;
		chart.max = max;
		chart.min = min;

		chart.setValue(value);

		return chart;
	}

	/**
	 * Shows the value as text. Below the chosen divisor the raw value is shown with its unit;
	 * otherwise it is divided and the prefix is added. For example, 1536 with unit B picks divisor
	 * 1024 and shows 1.5 with KB.
	 */
	private JComponent createLCD(String data, String title, Font font) {
		LCDPanel display = new LCDPanel();
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");
		// Rounded to two decimals, with a trailing .0 dropped, so 42.0 shows as 42.
		String stringValue = Double.toString(round(value, 2));
		if (stringValue.endsWith(".0")) {
			stringValue = stringValue.replace(".0", "");
		}
		if (stringValue.endsWith(".00")) {
			stringValue = stringValue.replace(".00", "");
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		// The divisor is never below 1, so a zero value always takes the raw branch and shows 0.
		if (value < this.m_fDivisor) {
			display.setText(stringValue, units);
		} else {
			stringValue = Double.toString(round(value / this.m_fDivisor, 2));
			if (stringValue.endsWith(".0")) {
				stringValue = stringValue.replace(".0", "");
			}
			display.setText(stringValue, this.m_sUnitFactor + units);
		}

		// A fixed color overrides the inherited foreground color of the text.
		if (this.m_cColor == null) {
			display.setForeground(this.m_cForeground);
		} else {
			display.setForeground(this.m_cColor);
		}

		return display;
	}

	/**
	 * Serves both temperatureArea and roundedTemperatureArea; the raw DATASET float is shown with
	 * no divisor.
	 */
	private JComponent createTemperatureArea(String data, String title, Font font) {
		RoundedTemperatureAera display = new RoundedTemperatureAera();
		float value = Tools.get_GraphFloatValue(data, "DATASET=");
		display.set_value(value);
		return display;
	}

	private JComponent createRectTemperatureArea(String data, String title, Font font) {
		TemperatureAera display = new TemperatureAera();
		float value = Tools.get_GraphFloatValue(data, "DATASET=");
		display.set_value(value);
		return display;
	}

	/**
	 * Uses the divisor from creation.
	 */
	private void updateBatteryLoad(String data, String title) {
		Double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		value = Double.valueOf(value / this.m_fDivisor);

		((BatteryLoadPanel) this.panel).setValue(value);
	}

	private void updateFlatSimpleBarGauge(String data, String title) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");

		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		SimpleBarGauge simpleBarGauge = (SimpleBarGauge) this.panel;

		// The unit is read back from the gauge, so the test sees what creation stored, prefix
		// included; a prefixed unit such as Mbps still contains bps.
		if (simpleBarGauge.getUnit().toLowerCase().contains("bps") || simpleBarGauge.getUnit().toLowerCase().equalsIgnoreCase("b") || simpleBarGauge.getUnit().toLowerCase().contains("bits/s") || simpleBarGauge.getUnit()
				.toLowerCase().contains("bit/s") || simpleBarGauge.getUnit().toLowerCase().equalsIgnoreCase("o")) {
			setDevisor((float) max);
		}

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		value /= this.m_fDivisor;

		simpleBarGauge.setMin(min);
		simpleBarGauge.setMax(max);
		simpleBarGauge.setValue(value);

		if (this.m_cColor != null) {
			simpleBarGauge.setColor(this.m_cColor);
		}
	}

	/**
	 * Recomputes the decimal divisor on every update; the unit label set at creation is left as it
	 * is.
	 */
	private void updateFlatSimpleCircleGauge(String data, String title) {
		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");

		setDevisor((float) max);

		min /= this.m_fDivisor;
		max /= this.m_fDivisor;
		value /= this.m_fDivisor;

		SimpleCircleGauge chart = (SimpleCircleGauge) this.panel;

		chart.setDescription(title);
		chart.setMin(min);
		chart.setMax(max);
		chart.setValue(value);

		if (this.m_cColor != null) {
			chart.setColor(this.m_cColor);
		}
	}

	/**
	 * Same percent formula as creation, clamped here to 0..100; the gauge range stays at 0 to 100.
	 */
	private void updateFlatPercentCircleGauge(String data, String title) {

		double min = Tools.get_GraphDoubleValue(data, "MIN=");
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		value = (value * 100) / (max - min);

		if (value > 100.0D) {
			value = 100.0D;
		}

		if (value < 0.0D) {
			value = 0.0D;
		}

		SimpleCircleGauge chart = (SimpleCircleGauge) this.panel;

		chart.setDescription(title);

		chart.setValue(value);

		if (this.m_cColor != null) {
			chart.setColor(this.m_cColor);
		}
	}

	/**
	 * Formats the text as createLCD does, recomputing the divisor from the current value each
	 * time.
	 */
	private void updateLCD(String data, String title) {
		double max = Tools.get_GraphDoubleValue(data, "MAX=");
		double value = Tools.get_GraphDoubleValue(data, "DATASET=");
		String units = Tools.get_GraphStringValue(data, "UNITS=");
		String stringValue = Double.toString(round(value, 2));

		if (stringValue.endsWith(".0")) {
			stringValue = stringValue.replace(".0", "");
		}

		if (stringValue.endsWith(".00")) {
			stringValue = stringValue.replace(".00", "");
		}

		if ((units.contentEquals("B")) || (units.contentEquals("o"))) {
			setDevisor(value == 0.0 ? (double) (float) max : (float) value, true);
		} else {
			setDevisor(value == 0.0 ? (float) max : (float) value);
		}

		LCDPanel chart = (LCDPanel) this.panel;
		if (value < this.m_fDivisor) {
			chart.setText(stringValue, units);
		} else {
			stringValue = Double.toString(round(value / this.m_fDivisor, 2));
			if (stringValue.endsWith(".0")) {
				stringValue = stringValue.replace(".0", "");
			}
			chart.setText(stringValue, this.m_sUnitFactor + units);
		}

		if (this.m_cColor == null) {
			chart.setForeground(this.m_cForeground);
		} else {
			chart.setForeground(this.m_cColor);
		}
	}

	private void updateTemperatureArea(String data, String title) {
		float value = Tools.get_GraphFloatValue(data, "DATASET=");
		((RoundedTemperatureAera) this.panel).set_value(value);
	}

	private void updateRectTemperatureArea(String data, String title) {
		float value = Tools.get_GraphFloatValue(data, "DATASET=");
		((TemperatureAera) this.panel).set_value(value);
	}

	/**
	 * Rounds half up by adding 0.5 and truncating. For example, 3.14159 to two places gives
	 * 314.159 + 0.5, truncated to 314, so 3.14; negatives truncate toward zero, so -1.236 gives
	 * -1.23.
	 */
	public double round(double what, int howmuch) {
		return (long) (what * Math.pow(10.0D, howmuch) + 0.5D) / Math.pow(10.0D, howmuch);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (this.panel != null) {
			if (!this.panel.getSize().equals(getSize())) {
				this.panel.setSize(getSize());
			}
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
