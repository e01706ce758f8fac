/*
 * Draws the rear locomotive of a modern train as a transparent Swing component and can overlay the
 * train name and the station arrival time. The constructor stores colours and sizes, derives the
 * body height, fixes the component bounds and places the optional labels at absolute positions.
 * paintComponent then paints in layers from those fields: the coupling strip, the wheels, the
 * roof, the body and finally the detail lines. Labels are child components, so they are painted
 * after paintComponent, on top of the drawing.
 */
package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The swing class implementing train modern back locomotive.
 */
public class ModernBackLocomotiveFrame extends JComponent{

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The train wagon color. */
	private Color color;

	/** The train wagon border color. */
	private Color borderColor;

	/** The train wagon detail color. */
	private Color detailColor; 


	/** The train wagon texture paint. */
	private TexturePaint texturePaint;

	/** The train wagon width. */
	private int width;

	/** The train wagon height. */
	private int height;

	/** The train wagon body height. */
	private int wagonHeight;

	/** The train doors height. */
	private int doorsHeight;

	/** The front wheel size. */
	private int frontWheelSize;
	
	/** The rear wheel size. */
	private int rearWheelSize;
	
	/**
	 * Instantiates a new modern back locomotive frame.
	 *
	 * @param trainName the train name
	 * @param stationArrivalTime the station arrival time
	 * @param wagonColor the wagon color
	 * @param fontColor the font color
	 * @param wagonBorderColor the wagon border color
	 * @param wagonDetailColor the wagon detail color
	 * @param wagonTexturePaint the wagon texture paint
	 * @param wagonFont the wagon font
	 * @param wagonWidth the wagon width
	 * @param wagonHeight the wagon height
	 * @param doorsHeight the doors height
	 * @param frontWheelDiameter the front wheel diameter
	 * @param rearWheelDiameter the rear wheel diameter
	 * @param showText whether the train name is shown
	 * @param showDuration whether the station arrival time is shown
	 */
	ModernBackLocomotiveFrame(String trainName, String stationArrivalTime, Color wagonColor, Color fontColor,
			Color wagonBorderColor, Color wagonDetailColor, TexturePaint wagonTexturePaint, Font wagonFont, int wagonWidth,
			int wagonHeight, int doorsHeight, int frontWheelDiameter, int rearWheelDiameter, boolean showText,
			boolean showDuration) {
		
		this.color = wagonColor;
		this.borderColor = wagonBorderColor;
		this.detailColor = wagonDetailColor;
		this.texturePaint = wagonTexturePaint;
		this.width = wagonWidth;
		this.height = wagonHeight;
		this.doorsHeight = doorsHeight;
		this.frontWheelSize = frontWheelDiameter;
		this.rearWheelSize = rearWheelDiameter;
		// Body height is five sixths of the full height, rounded. For example, a height of 60
		// gives round(50.0) = 50. The remaining sixth above the body is where the roof is drawn.
		this.wagonHeight = Math.round((5*wagonHeight)/6f);

		// The extra half front wheel diameter below the nominal height leaves room for the wheels
		// and the body's lower edge, which are drawn below the y value height.
		this.setBounds(0, 0, wagonWidth, wagonHeight+(frontWheelSize/2));

		this.setOpaque(false);
		// The null layout is required because both labels are placed with setBounds. A layout
		// manager would move them.
		setLayout(null);

		// Integer division, so a height of 60 gives 10. This value is used as the label height,
		// the left inset and half the horizontal margin.
		final int jLabelHeight = height/6;
	
		if(showText) {
			final JLabel trainNameLabel = new JLabel(trainName);
			trainNameLabel.setFont(wagonFont);
			trainNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			trainNameLabel.setForeground(fontColor);
			
			// The name label sits just above the lower quarter of the body. With height 60, body
			// 50 and label 10, y = round(60 - 12.5 - 11.25) = 36.
			trainNameLabel.setBounds(jLabelHeight, Math.round((height-this.wagonHeight/4f)
					-((9*jLabelHeight)/8f)), width-2*jLabelHeight, jLabelHeight);

			Font font = trainNameLabel.getFont();
			// The font is resized from the label's own font metrics and height alone. Only then is
			// the final plain font set, so the bounds must be set before this call.
			int fontStationNameFontSize = Tools.getAdaptedFontSizeToComponentHeight(font,
					trainNameLabel.getFontMetrics(font).getHeight(), trainNameLabel.getHeight());
			trainNameLabel.setFont(new Font(font.getName(), Font.PLAIN, fontStationNameFontSize));

			add(trainNameLabel);
		}

		if(showDuration) {
			final JLabel stationArrivalTimeLabel = new JLabel(stationArrivalTime);

			stationArrivalTimeLabel.setFont(wagonFont);
			stationArrivalTimeLabel.setHorizontalAlignment(SwingConstants.LEFT);
			stationArrivalTimeLabel.setForeground(fontColor);

			// The time label sits just below the name label. With the same numbers, y = round(47.5
			// + 1.25) = 49, which leaves a small gap after the name label ends at 46.
			stationArrivalTimeLabel.setBounds(jLabelHeight, Math.round((height-this.wagonHeight/4f)+(jLabelHeight/8f)),
					width-2*jLabelHeight, jLabelHeight);

			Font stationArrivalTimeLabelFont = stationArrivalTimeLabel.getFont();
			// Unlike the name label, this size is computed from the text's pixel width as well as
			// its height, so the arrival time string is also fitted to the label width.
			int stationArrivalTimeFontSize = Tools.getAdaptedFontSizeToComponentWidthAndHeight(stationArrivalTimeLabelFont,
					stationArrivalTimeLabel.getFontMetrics(stationArrivalTimeLabelFont).stringWidth(stationArrivalTime),
					stationArrivalTimeLabel.getFontMetrics(stationArrivalTimeLabelFont).getHeight(),
					stationArrivalTimeLabel.getWidth(),
					stationArrivalTimeLabel.getHeight());

			stationArrivalTimeLabel.setFont(new Font(stationArrivalTimeLabelFont.getName(), Font.PLAIN , stationArrivalTimeFontSize));

			add(stationArrivalTimeLabel);
		}
	}

	@Override
	public void paintComponent(Graphics g) {

		// The superclass call comes first. The component is not opaque, so no background is filled
		// over what is drawn here.
		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D) g;
		
		g2d.setColor(Color.BLACK);
		// This black strip at the left edge, doorsHeight/2 wide, spans the full body height. The
		// body outline starts exactly at its right edge.
		g2d.fillRect(0,height-wagonHeight, Math.round(doorsHeight/2f), wagonHeight);

		g2d.setColor(borderColor);
		g2d.drawLine(0, height-wagonHeight, Math.round(doorsHeight/2f), height-wagonHeight);
		g2d.drawLine(0, height, Math.round(doorsHeight/2f), height);

		
		final GeneralPath frontWheel = new GeneralPath();
		// The front wheel is a trapezoid whose vertical extent uses rearWheelSize. Its top edge is
		// frontWheelSize wide and starts doorsHeight from the left, and its bottom edge is half as
		// wide and centred.
		frontWheel.moveTo            (doorsHeight                               , height+rearWheelSize/4f);
		frontWheel.lineTo            (doorsHeight+frontWheelSize                , height+rearWheelSize/4f);
		frontWheel.lineTo            (doorsHeight+(3f*frontWheelSize)/4f        , height+rearWheelSize/2f);
		frontWheel.lineTo            (doorsHeight+frontWheelSize/4f             , height+rearWheelSize/2f);
		frontWheel.closePath		 ();
		
		final GeneralPath rearWheel = new GeneralPath();
		// The rear wheel trapezoid ends doorsHeight from the right edge. Its top edge spans two
		// rear wheel diameters, and its bottom edge is inset by a quarter diameter on each side.
		rearWheel.moveTo             (width-doorsHeight-2*rearWheelSize         , height+rearWheelSize/4f);
		rearWheel.lineTo             (width-doorsHeight                         , height+rearWheelSize/4f);
		rearWheel.lineTo             (width-doorsHeight-rearWheelSize/4f        , height+rearWheelSize/2f);
		rearWheel.lineTo             (width-doorsHeight-(7f*rearWheelSize)/4f   , height+rearWheelSize/2f);
		rearWheel.closePath			 ();
		
		g2d.setColor(borderColor);
		g2d.fill(frontWheel);
		g2d.fill(rearWheel);

		g2d.setColor(Color.BLACK);
		g2d.draw(frontWheel);
		g2d.draw(rearWheel);
		
		// The body's bottom edge lies at height+rearWheelSize/4, exactly where both wheel
		// trapezoids begin. The wheels are drawn first, so the body's outline is drawn over their
		// top edges.
		final GeneralPath shape = new GeneralPath ();
		shape.moveTo                 (doorsHeight/2f                            , height-wagonHeight);
        shape.lineTo                 (width-4*doorsHeight                       , height-wagonHeight);
        // The cubic curve turns the flat roofline into the sloped nose. It starts 4*doorsHeight
        // before the right edge and ends a sixth of the body height above the base line.
        shape.curveTo                (width-doorsHeight/2f                      , height-wagonHeight/2f,
        		                      width-doorsHeight/2f                      , height-wagonHeight/4f,
        		                      width-doorsHeight/2f                      , height-wagonHeight/6f);
        shape.lineTo                 (width-doorsHeight/2f                      , height        );
        shape.quadTo                 (width-doorsHeight/2f                      , height+rearWheelSize/4f,
        		                      width-doorsHeight                         , height+rearWheelSize/4f);
        shape.lineTo                 (doorsHeight/2f                            , height+rearWheelSize/4f);
        shape.lineTo                 (doorsHeight/2f                            , height-wagonHeight);
        shape.closePath              ();
        
        final GeneralPath roof = new GeneralPath();
		// The roof band rises a tenth of the body height above the body. With height 60 and body
		// 50, its top is at y = 5, still inside the bounds. Its right end curves down to meet the
		// body at (width-doorsHeight)/2.
		roof.moveTo                  (doorsHeight/2f                            , height-(11*wagonHeight)/10f);
		roof.lineTo                  (((3f*width)/4f+doorsHeight)/2f            , height-(11*wagonHeight)/10f);
        roof.quadTo                  ((width-doorsHeight)/2f                    , height-(11*wagonHeight)/10f,
        		                      (width-doorsHeight)/2f                    , height-wagonHeight);
        roof.lineTo                  (doorsHeight/2f                            , height-wagonHeight);
        roof.lineTo                  (doorsHeight/2f                            , height-(11*wagonHeight)/10f);
		roof.closePath               ();
		
		g2d.setColor(color);
		// The roof is always filled with the plain colour. Only the body fill below uses the
		// texture when one is given.
		g2d.fill(roof);
		
		if(texturePaint != null){
			g2d.setPaint(texturePaint);

		} else {
			g2d.setColor(color);		
		}
		
		g2d.fill(shape);

		g2d.setColor(borderColor);
		g2d.draw(roof);
		g2d.draw(shape);

		//DETAILS	
		g2d.setColor(detailColor);     
		// These two lines run from the coupling strip to the start of the rear wheel. They mark
		// the base line and a line an eighth of a wheel diameter below it.
		g2d.drawLine(Math.round((doorsHeight)/2f), height, width-doorsHeight-2*rearWheelSize, height);
		
		g2d.drawLine(Math.round((doorsHeight)/2f), Math.round(height+rearWheelSize/8f),
				width-doorsHeight-2*rearWheelSize, Math.round(height+rearWheelSize/8f));
	 
		// The rounded rectangle is drawn above the rear wheel, with the same left edge and a width
		// of two diameters.
		g2d.drawRoundRect(width-doorsHeight-2*rearWheelSize, Math.round(height-(wagonHeight-rearWheelSize)/4f),
				            2*rearWheelSize, Math.round((wagonHeight)/4f), Math.round(doorsHeight/2f), Math.round(doorsHeight/2f));
		
		// A 0 to 90 degree arc draws only the top right quarter of its bounding box. Here it
		// traces the nose window curve, which the horizontal line below joins from the left.
		g2d.drawArc(Math.round(width-(11*doorsHeight+rearWheelSize/4f)), Math.round(height-(9*wagonHeight)/10f),
				10*doorsHeight,Math.round((3*wagonHeight-rearWheelSize/2f)/2f), 0, 90);
		
        g2d.drawLine(Math.round((doorsHeight)/2f), Math.round(height-(9*wagonHeight)/10f),
        		          Math.round(width-(6*doorsHeight+rearWheelSize/4f)), Math.round(height-(9*wagonHeight)/10f));
		
        g2d.drawLine(Math.round(doorsHeight/2f), Math.round((height-(8*wagonHeight)/10f)),
        		         Math.round(((width/2f+doorsHeight))/2f), Math.round(height-(6*wagonHeight)/10f));
		
        g2d.drawLine(Math.round(((width/2f+doorsHeight))/2f), Math.round(height-(6*wagonHeight)/10f),
        		         Math.round(width-6*doorsHeight), Math.round(height-(6*wagonHeight)/10f));
        
        // A second quarter arc is narrower by two rear wheel diameters. It follows the nose at the
        // lower window line, continuing the sloped line drawn from the coupling strip.
        g2d.drawArc(Math.round(width-11*doorsHeight+rearWheelSize), Math.round(height-(6*wagonHeight)/10f), 
        		10*doorsHeight-2*rearWheelSize, Math.round((7*wagonHeight)/10f+rearWheelSize/2f), 0, 90);

	}

}
