package fr.fenvavio.ui.train.view.wagon;

import java.awt.Color;
import java.awt.Font;
import java.awt.TexturePaint;

import javax.swing.JLayeredPane;

/**
 * The Class BackLocomotive.
 */
public class BackLocomotive extends JLayeredPane{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new back locomotive.
	 *
	 * @param trainName the train name
	 * @param stationArrivalTime the station arrival time
	 * @param wagonBorderColor the wagon border color
	 * @param wagonDetailColor the wagon detail color
	 * @param wagonTexturePaint the wagon texture paint
	 * @param wagonColor the wagon color
	 * @param windowColor the window color
	 * @param fontColor the font color
	 * @param wagonFont the wagon font
	 * @param xPosition the x position
	 * @param wagonHeight the wagon height
	 * @param doorsHeight the doors height
	 * @param style the style
	 */
	public BackLocomotive(String trainName, String stationArrivalTime, Color wagonBorderColor, Color wagonDetailColor, 
			TexturePaint wagonTexturePaint, Color wagonColor, Color windowColor, Color fontColor, Font wagonFont, 
			int xPosition, int wagonHeight, int doorsHeight, String style) {
		
		final int frontWheelSize = (wagonHeight/2);
		final int rearWheelSize = (wagonHeight/3);
		
		setLayout(null);
		setOpaque(false);
				
		switch(style) {
		case "MODERN":
			final int wagonModernWidth = Math.round((5f*wagonHeight)/2f);
			this.setBounds(xPosition, Math.round((1f*wagonHeight)/4f), wagonModernWidth, (3*wagonHeight)/2);
			
			final ModernBackLocomotiveFrame modernLocomotiveFrame = new ModernBackLocomotiveFrame(trainName, 
					stationArrivalTime, wagonColor, fontColor,wagonBorderColor, wagonDetailColor, wagonTexturePaint, wagonFont, 
					wagonModernWidth, (4*wagonHeight)/3, doorsHeight, frontWheelSize ,rearWheelSize, true, true);
			add(modernLocomotiveFrame);
			
			break;
			
		case "TER":
			final int wagonTerWidth = 5*wagonHeight;
			this.setBounds(xPosition, Math.round((1f*wagonHeight)/4f), wagonTerWidth, (3*wagonHeight)/2);
			
			final TerBackLocomotiveFrame terLocomotiveFrame = new TerBackLocomotiveFrame(trainName, 
					stationArrivalTime, wagonColor,  wagonBorderColor, wagonTexturePaint, wagonFont, 
					wagonTerWidth, (4*wagonHeight)/3, doorsHeight, rearWheelSize, true, true);
			add(terLocomotiveFrame);
			
			break;
			 
		case "CORAIL":
		default:
			final int wagonWidth = Math.round((5f*wagonHeight)/2f);
			this.setBounds(xPosition, Math.round((1f*wagonHeight)/4f), wagonWidth, (3*wagonHeight)/2);

			final BackWagonFrame backWagonFrame = new 
					BackWagonFrame(trainName, stationArrivalTime, wagonColor, fontColor, wagonBorderColor, wagonTexturePaint, wagonFont, 
							wagonWidth, (4*wagonHeight)/3, doorsHeight, rearWheelSize, true, true);
			add(backWagonFrame);
							
		break;
	}
	}
}
