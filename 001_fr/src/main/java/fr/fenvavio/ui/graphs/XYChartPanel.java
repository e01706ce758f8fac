package fr.fenvavio.ui.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer2;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.SeriesException;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.Layer;
import org.jfree.ui.VerticalAlignment;

public class XYChartPanel extends ChartPanel
{

 	public static void main(String args[])
 	{

 		XYChartPanel chart = new XYChartPanel(4, false);
 		                                                                           
 		chart.setAntiAlias(false);                                                                     
 		chart.setRangeVisible(false);
 		                                  
 		TimeSeries tsOK = new TimeSeries("");                                                                
 		tsOK.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()), 0.0);
 		                                                                           
 		TimeSeries tsWARNING = new TimeSeries("");                                                           
 		tsWARNING.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()), 0.0);
 		                                                                           
 		TimeSeries tsCRITICAL = new TimeSeries("");                                                          
 		tsCRITICAL.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()), 0.0);
 		                                                                           
 		TimeSeries tsUNKNOWN = new TimeSeries("");                                                           
 		tsUNKNOWN.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()), 0.0);
 		                                                                           
 		chart.setTimeSeries(3, tsOK, 86400000);                                                              
 		chart.setTimeSeries(1, tsWARNING, 86400000);                                                         
 		chart.setTimeSeries(0, tsCRITICAL, 86400000);                                                        
 		chart.setTimeSeries(2, tsUNKNOWN, 86400000);                                                         

 		XYAreaRenderer2 renderer0 = new XYAreaRenderer2();                                 
 		XYAreaRenderer2 renderer1 = new XYAreaRenderer2();
 		XYAreaRenderer2 renderer2 = new XYAreaRenderer2();
 		XYAreaRenderer2 renderer3 = new XYAreaRenderer2();
 		                                                   
 		chart.setRenderer(0,renderer0);                  
 		chart.setRenderer(1,renderer1);
 		chart.setRenderer(2,renderer2);
 		chart.setRenderer(3,renderer3);
 		                                                                               
 		chart.setStyle(3,Color.green, new BasicStroke(2),1);                                 
 		chart.setStyle(1,Color.orange, new BasicStroke(2),1);
 		chart.setStyle(0,Color.red, new BasicStroke(2),1);
 		chart.setStyle(2,Color.lightGray, new BasicStroke(2),1);

 		tsOK.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()), 1.0);
 		tsOK.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()+86400000), 1.0);
 		                                                                                 
 		tsUNKNOWN.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()+7200000-1), 0.0);   
 		tsUNKNOWN.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()+7200000), 1.0);
 		tsUNKNOWN.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()+7500000), 1.0);
 		tsUNKNOWN.addOrUpdate(new FixedMillisecond(System.currentTimeMillis()+7500000+1), 0.0);                                                                                  
 		                                                                                 
 		//---------------------------------------------------------                         
 		//  TEST                                                                           
 		//---------------------------------------------------------                         
 		chart.setSize(640,150);        
 		
        try
        {
            BufferedImage bimage = new BufferedImage(640, 150, BufferedImage.TYPE_INT_ARGB);
            Graphics2D bGr = bimage.createGraphics();                
            chart.paint(bGr);
            bGr.dispose();
            ImageIO.write(bimage, "PNG", new File("image.png"));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }                 

       JFrame jframe = new JFrame();
       jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
       jframe.setLayout(null);
       jframe.setBounds(0,0,1000,1000);
       jframe.setVisible(true);
       jframe.add(chart);
 	                                                                               
 	}

	
	private static final long serialVersionUID = 1L;
	private JFreeChart chart;
	private XYPlot plot;
	private TextTitle subtitle;
	private TimeSeries[] series;
	
	public XYChartPanel(int nb_series, boolean haveLegend)
	{
		super(ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(), true, true, false));
		series = new TimeSeries[nb_series];
		// Chart and plot
		chart = getChart();
		plot = chart.getXYPlot();

		// General chart settings
		setOpaque(false);
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(Color.DARK_GRAY);
		legend.setBackgroundPaint(new Color(0,0,0,0));			
		legend.setVerticalAlignment(VerticalAlignment.TOP);
		legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);

		try
		{
			legend.setVisible(haveLegend);	
			legend.setPadding(0,0,0,0);
			legend.setMargin(0,0,0,0);
			legend.setBorder(0,0,0,0);			
		}
		catch (java.lang.NoSuchMethodError e){e.printStackTrace();}

		chart.setBackgroundPaint(new Color(0,0,0,0));
		chart.setBorderVisible(false);
		chart.setBorderPaint(new Color(0,0,0,0));
		chart.setTextAntiAlias(true);
		
		plot.setBackgroundPaint(new Color(0,0,0,0));
		plot.setBackgroundAlpha(0f);
		plot.setDomainGridlinesVisible(false);
		plot.setRangeGridlinesVisible(false);
		plot.setDomainCrosshairVisible(false);
		plot.setOutlineVisible(false);
		plot.setRangeCrosshairVisible(false);
		plot.setDomainMinorGridlinesVisible(false);
		plot.setRangeMinorGridlinesVisible(false);
		plot.setRangeZeroBaselineVisible(true);
		plot.setRangeZeroBaselinePaint(Color.gray);

		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setAutoRange(true);
		domainAxis.setAutoTickUnitSelection(true);
		domainAxis.setTickLabelPaint(Color.DARK_GRAY);
		domainAxis.setLabelPaint(Color.DARK_GRAY);
		domainAxis.setUpperMargin(0);
		domainAxis.setLowerMargin(0);
		
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setAutoRange(true);
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setLabelPaint(Color.DARK_GRAY);
		rangeAxis.setTickLabelPaint(Color.DARK_GRAY);
		rangeAxis.setAutoRangeIncludesZero(true);
		rangeAxis.setAxisLineVisible(false);
	}

	
	public void setRangeVisible(boolean visible)
	{

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setVisible(visible);
	}	
	/**
	 * Set domain axis color
	 * @param color Domain axis color
	 */
	public void setDomainColor(Color color)
	{
		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setLabelPaint(color);
	}
	
	/**
	 * Set minimum range size
	 * @param size Range axis size
	 */	
	public void setAutoRange(double size)
	{
		plot.getRangeAxis().setAutoRangeMinimumSize(size);
	}	
	
	/**
	 * Enable or disable antialias on chart
	 * @param enable true or false
	 */
	public void setAntiAlias(boolean enable)
	{
		chart.setAntiAlias(enable);
	}
	
	/**
	 * Set foreground color of the graph
	 * @param color The forground Color
	 */
	public void setMyForeground(Color color)
	{
		// The legend 
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(color);
		
		// Tickmark and text along the domain axis
		ValueAxis domainAxis = plot.getDomainAxis();
		domainAxis.setTickLabelPaint(color);
		domainAxis.setLabelPaint(color);

		// Tickmark ad text along the range axis
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setLabelPaint(color);
		rangeAxis.setTickLabelPaint(color);

		//The 'no dataset' text
		plot.setNoDataMessagePaint(color);		

		plot.setDomainZeroBaselinePaint(color);
	}	
	
	/**
	 * Add a value to a series
	 * @param id The key of the series
	 * @param date The date of the value
	 * @param value The value to add
	 */
	public void addSeriesValue(int id, long date, float value)
	{
		try
		{
			this.series[id].add(new FixedMillisecond(date), value);
			repaint();
		}
		catch (SeriesException e){}
	}
	
	/**
	 * Add a TimeSeries of verifiable values
	 * @param series The TimeSeries
	 * @param duration The time window of the series
	 */
	public void setTimeSeries(int id, TimeSeries series, int duration)
	{
		this.series[id] = series;
		this.series[id].setMaximumItemAge(duration);
		this.series[id].removeAgedItems(true);
		plot.setDataset(id, new TimeSeriesCollection(this.series[id]));
	}		
	
	/**
	 * Add a XYSeries of verifiable values
	 * @param series The XYSeries
	 */
	public void setXYSeries(int id, XYSeries series)
	{
		plot.setDataset(id, new XYSeriesCollection(series));
	}	
	
	public XYPlot getPlot()
	{
		return plot;
	}	
	
	/**
	 * Set a renderer to a serie of values
	 * @param renderer The renderer off the serie.
	 */
	public void setRenderer(int id, XYItemRenderer renderer)
	{
		plot.setRenderer(id, renderer);
	}	
	
	/**
	 * Set the style of the serie's line(s)
	 * @param color The color of the line
	 * @param stroke The size of the line
	 * @param ForegroundAlpha The transparency of the line
	 */
	public void setStyle(int id, Paint color, BasicStroke stroke, float ForegroundAlpha)
	{
		plot.getRenderer(id).setSeriesStroke(0, stroke);
		plot.getRenderer(id).setSeriesPaint(0, color);
		plot.setForegroundAlpha(ForegroundAlpha);
	}	
	
	/**
	 * Add title on a serie
	 * @param title The title to print on chart
	 * @param font The font of the title
	 * @param horizontal The align of horizontal of the string
	 * @param vertical The align of vertical of the string
	 */
	public void addSubtitle(String title, Font font, int horizontal, int vertical)
	{
		HorizontalAlignment hAlign = HorizontalAlignment.CENTER;
		VerticalAlignment vAlign  = VerticalAlignment.CENTER;
		
		switch(horizontal)
		{
			case SwingConstants.LEFT:
				hAlign  = HorizontalAlignment.LEFT;
				break;
			case SwingConstants.RIGHT:
				hAlign  = HorizontalAlignment.RIGHT;
				break;
			default:
				break;
		}
		
		switch(vertical)
		{
			case SwingConstants.TOP:
				vAlign  = VerticalAlignment.TOP;
				break;
			case SwingConstants.BOTTOM:
				vAlign  = VerticalAlignment.BOTTOM;
				break;
			default:
				break;
		}		
		
		subtitle = new TextTitle(title);
		subtitle.setPaint(Color.WHITE);
		subtitle.setFont(font);
		subtitle.setHorizontalAlignment(hAlign);
		subtitle.setVerticalAlignment(vAlign);
		subtitle.setMargin(0,0,-10,0);
		chart.addSubtitle(subtitle);
	}		
	
	/**
	 * Set the title string
	 * @param text The string to print on chart
	 */
	public void setTitle(String text)	
	{
		subtitle.setText(text);
		repaint();
	}
	
	/**
	 * Add a marker on the jchart 
	 * @param level The position of the marker in Y
	 * @param color The color
	 */
	public void addMarker(double level, Color color)
	{	
		ValueMarker target = new ValueMarker(level, color, new BasicStroke(1f));
		plot.addRangeMarker(target,Layer.BACKGROUND);
	}
	
	/**
	 * Add a marker on the jchart 
	 * @param level The position of the marker in Y
	 * @param color The color
	 * @param alpha The transparency of the marker
	 */
	public void addMarker(double level, Color color, float alpha)
	{	
		ValueMarker target = new ValueMarker(level, color, new BasicStroke(1f));
		target.setAlpha(alpha);
		plot.addRangeMarker(target,Layer.FOREGROUND);
	}	
	

}
