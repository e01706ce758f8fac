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
 * The swing class implementing train locomotive.
 */
public class LocomotiveFrame extends JComponent {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The train wagon color. */
	private Color color;

	/** The train wagon border color. */
	private Color borderColor;

	/** The train wagon window color. */
	private Color windowColor;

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
	 * Instantiates a new locomotive frame.
	 *
	 * @param trainName the train name
	 * @param stationArrivalTime the station arrival time
	 * @param wagonColor the wagon color
	 * @param fontColor the font color
	 * @param wagonBorderColor the wagon border color
	 * @param wagonTexturePaint the wagon texture paint
	 * @param wagonFont the wagon font
	 * @param windowColor the window color
	 * @param wagonWidth the wagon width
	 * @param wagonHeight the wagon height
	 * @param doorsHeight the doors height
	 * @param frontWheelDiameter the front wheel diameter
	 * @param rearWheelDiameter the rear wheel diameter
	 * @param showText whether the train name is shown
	 * @param showDuration whether the station arrival time is shown
	 */
	LocomotiveFrame(String trainName, String stationArrivalTime, Color wagonColor, Color fontColor,
			Color wagonBorderColor,TexturePaint wagonTexturePaint, Font wagonFont, Color windowColor, 
			int wagonWidth, int wagonHeight, int doorsHeight, int frontWheelDiameter, int rearWheelDiameter, 
			boolean showText,boolean showDuration) {

		this.color = wagonColor;
		this.borderColor = wagonBorderColor;
		this.texturePaint = wagonTexturePaint;
		this.windowColor = windowColor;
		this.width = wagonWidth;
		this.height = wagonHeight;
		this.doorsHeight = doorsHeight;
		this.frontWheelSize = frontWheelDiameter;
		this.rearWheelSize = rearWheelDiameter;
		this.wagonHeight = Math.round(wagonHeight/2);

		this.setBounds(0, 0, wagonWidth, wagonHeight+frontWheelDiameter/2);

		this.setOpaque(false);
		setLayout(null);

		final int jLabelHeight = height/6;

		if(showText) {
			final JLabel trainNameLabel = new JLabel(trainName);
			trainNameLabel.setFont(wagonFont);
			trainNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
			trainNameLabel.setForeground(fontColor);

			trainNameLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)-((9*jLabelHeight)/8), 
					width-2*jLabelHeight, jLabelHeight);

			Font font = trainNameLabel.getFont();
			int fontStationNameFontSize = Tools.getAdaptedFontSizeToComponentHeight(font,
					trainNameLabel.getFontMetrics(font).getHeight(), trainNameLabel.getHeight());
			trainNameLabel.setFont(new Font(font.getName(), Font.PLAIN, fontStationNameFontSize));

			add(trainNameLabel);
		}

		if(showDuration) {
			final JLabel stationArrivalTimeLabel = new JLabel(stationArrivalTime);

			stationArrivalTimeLabel.setFont(wagonFont);
			stationArrivalTimeLabel.setHorizontalAlignment(SwingConstants.CENTER);
			stationArrivalTimeLabel.setForeground(fontColor);

			stationArrivalTimeLabel.setBounds(jLabelHeight, (height-this.wagonHeight/2)+(jLabelHeight/8),
					width-2*jLabelHeight, jLabelHeight);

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
		g2d.fillRect(width-doorsHeight/2,height-doorsHeight/2, doorsHeight/2, doorsHeight/2);

		g2d.setColor(Color.BLACK);
		g2d.drawRect(width-doorsHeight/2, height-doorsHeight/2, doorsHeight/2, doorsHeight/2);


		g2d.setColor(color);		
		g2d.fillOval(0, height-wagonHeight, doorsHeight, wagonHeight);

		g2d.fillRoundRect(doorsHeight, height/4, 3*doorsHeight/2, (height/4)+1, 4, 4);
		g2d.fillRect((width+doorsHeight)/2, height/8, (((width-doorsHeight)/2)-doorsHeight), ((3*height/8)+1));

		g2d.setColor(windowColor);
		g2d.fillRoundRect(width/2+doorsHeight, height/8+doorsHeight/2, width/3, 3*height/8-doorsHeight, doorsHeight, doorsHeight);

		g2d.setColor(borderColor);
		g2d.drawOval(0, height-wagonHeight, doorsHeight, wagonHeight);
		g2d.drawRoundRect(doorsHeight, height/4, 3*doorsHeight/2, (height/4)+1, 4, 4);
		g2d.drawRoundRect(width/2+doorsHeight, height/8+doorsHeight/2, width/3, 3*height/8-doorsHeight, doorsHeight, doorsHeight);
		g2d.drawRect((width+doorsHeight)/2, height/8,(((width-doorsHeight)/2)-doorsHeight), ((3*height/8)+1));


		g2d.setColor(color);
		g2d.setPaint(texturePaint);

		g2d.fillRoundRect(width/2, 0, (width-doorsHeight)/2, height/8, 4, 4);
		g2d.fillRoundRect(doorsHeight/2, wagonHeight, width-doorsHeight, wagonHeight, 4, 4);

		g2d.setColor(borderColor);
		g2d.drawRoundRect(width/2, 0, (width-doorsHeight)/2, height/8, 4, 4);
		g2d.drawRoundRect(doorsHeight/2, wagonHeight, width-doorsHeight, wagonHeight, 4, 4);

		g2d.setColor(borderColor);
		g2d.fillOval(doorsHeight, height-frontWheelSize/2, frontWheelSize, frontWheelSize);
		g2d.fillOval(doorsHeight+frontWheelSize, height-frontWheelSize/2, frontWheelSize, frontWheelSize);
		g2d.fillOval(width-doorsHeight-rearWheelSize, Math.round(height-(2*rearWheelSize)/3f),rearWheelSize,rearWheelSize);
	}
}
