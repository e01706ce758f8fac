package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The swing class implementing train last wagon.
 */
public class BackWagonFrame extends JComponent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The train wagon color. */
	private Color color;

	/** The train wagon border color. */
	private Color borderColor;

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

	/** The rear wheel size. */
	private int rearWheelSize;


	/**
	 * Instantiates a new back wagon frame.
	 *
	 * @param trainName the train name
	 * @param stationArrivalTime the station arrival time
	 * @param wagonColor the wagon color
	 * @param fontColor the font color
	 * @param wagonBorderColor the wagon border color
	 * @param wagonTexturePaint the wagon texture paint
	 * @param wagonFont the wagon font
	 * @param wagonWidth the wagon width
	 * @param wagonHeight the wagon height
	 * @param doorsHeight the doors height
	 * @param rearWheelDiameter the rear wheel diameter
	 * @param showText whether the train name is shown
	 * @param showDuration whether the station arrival time is shown
	 */
	BackWagonFrame(String trainName, String stationArrivalTime, Color wagonColor, Color fontColor,
			Color wagonBorderColor,TexturePaint wagonTexturePaint, Font wagonFont, int wagonWidth, int wagonHeight,
			int doorsHeight, int rearWheelDiameter, boolean showText,boolean showDuration) {
		
		this.color = wagonColor;
		this.borderColor = wagonBorderColor;
		this.width = wagonWidth;
		this.height = wagonHeight;
		this.doorsHeight = doorsHeight;
		this.rearWheelSize = rearWheelDiameter;
		this.texturePaint = wagonTexturePaint;
		this.wagonHeight = Math.round((5*wagonHeight)/6f);

		this.setBounds(0, 0, wagonWidth, wagonHeight+(rearWheelSize/2));

		this.setOpaque(false);
		setLayout(null);

		final int jLabelHeight = height/6;
		final int jLabelWitdh = 0;

		if(showText) {
			final JLabel trainNameLabel = new JLabel(trainName);
			trainNameLabel.setFont(wagonFont);
			trainNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
			trainNameLabel.setForeground(fontColor);

			if(wagonTexturePaint != null) {
				trainNameLabel.setOpaque(true);
				trainNameLabel.setBackground(wagonColor);
			}

			if(showDuration) {
				trainNameLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)-((5*jLabelHeight)/4), 
						width-2*jLabelHeight-jLabelWitdh, jLabelHeight);
			} else {
				trainNameLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)-(jLabelHeight/2), 
						width-2*jLabelHeight-jLabelWitdh, jLabelHeight);
			}

			Font font = trainNameLabel.getFont();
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

			if(wagonTexturePaint != null) {
				stationArrivalTimeLabel.setOpaque(true);
				stationArrivalTimeLabel.setBackground(wagonColor);
			}

			if(showText) {
				stationArrivalTimeLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)+(jLabelHeight/4),
						width-2*jLabelHeight, jLabelHeight);
			} else {
				stationArrivalTimeLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)-(jLabelHeight/2),
						width-2*jLabelHeight, jLabelHeight);
			}

			Font stationArrivalTimeLabelFont = stationArrivalTimeLabel.getFont();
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

		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D) g;

		g2d.setColor(Color.GRAY);
		g2d.fillRect(0,height-doorsHeight/2, doorsHeight/2, doorsHeight/2);
		g2d.fillRect(width-doorsHeight/2,height-doorsHeight/2, doorsHeight/2, doorsHeight/2);

		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, height-doorsHeight/2, doorsHeight/2, doorsHeight/2);
		g2d.drawRect(width-doorsHeight/2, height-doorsHeight/2, doorsHeight/2, doorsHeight/2);

		if(texturePaint != null){
			g2d.setPaint(texturePaint);

		} else {
			g2d.setColor(color);		
		}
	
		g2d.fillRoundRect(doorsHeight/2, height-wagonHeight, width-doorsHeight, wagonHeight, 4, 4);

		g2d.setColor(borderColor);
		g2d.drawRoundRect(doorsHeight/2, height-wagonHeight, width-doorsHeight, wagonHeight-1, 4, 4);

		g2d.setColor(borderColor);
		g2d.fillOval(width-doorsHeight-rearWheelSize, height-rearWheelSize/2,rearWheelSize,rearWheelSize);

	}
}
