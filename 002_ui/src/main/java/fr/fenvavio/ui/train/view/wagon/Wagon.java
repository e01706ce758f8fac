/*
 * Wraps one wagon frame in a layered pane, choosing the frame by theme: ModernWagonFrame for
 * "MODERN", TerWagonFrame for "TER" and WagonFrame for any other value. The pane sits at
 * xPosition, a quarter train height down, and is 1.5 train heights tall. Its length grows with the
 * number of sub stories.
 */
package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.ui.train.model.AdaptedStory;

import java.awt.Color;
import java.awt.Font;
import java.awt.TexturePaint;
import java.util.List;

import javax.swing.JLayeredPane;

public class Wagon extends JLayeredPane {

    private static final long serialVersionUID = 1L;

    public Wagon(String text, String partnerLogo, String duration, Color borderColor, Color detailColor, TexturePaint texturePaint,
                 String colorSet, String statusLabel, Color fontColor, Font font, 
                 int xPosition, int trainHeight, int interval, float widthProp, float heightProp,
                 boolean drawLoad, boolean drawRoof, List<AdaptedStory> subStoryList,
                 boolean showText, boolean showLogo, boolean showDuration, String theme) {

	// Integer division. Example: trainHeight 60 gives wheelDiameter 20 and wagonHeight 80.
	int wheelDiameter = trainHeight / 3;
	int wagonHeight = 4 * trainHeight / 3;
	    setLayout(null);
	    setOpaque(false);
	    
	    // A switch on a String throws NullPointerException if theme is null.
	    switch (theme) {
		    case "MODERN": 
		    	// Add opened or loaded wagon
		    	int wagonLength = Math.round(Math.max(widthProp, (subStoryList != null) ? 2 * subStoryList.size() + 1 : 0) * trainHeight);
		    	// 3 * trainHeight / 2 equals wagonHeight + wheelDiameter / 2 for multiples of 6,
		    	// so it matches the height of the TER frame's bounds.
		    	setBounds(xPosition, Math.round((float) 1 * trainHeight / 4), wagonLength, 3 * trainHeight / 2);
		    	ModernWagonFrame modernWagonFrame = new ModernWagonFrame(text, partnerLogo, duration, colorSet, statusLabel, fontColor, borderColor,
		    			detailColor, texturePaint, font, wagonLength, wagonHeight, interval, wheelDiameter,
		    			drawLoad, drawRoof, subStoryList, showText, showLogo, showDuration, 
		    			(subStoryList == null || subStoryList.size() <= 0) ? 1 : 0);
		        add(modernWagonFrame);
		    break;
		    case "TER": 
		    	// Add opened or loaded wagon
		    	wagonLength = Math.round(2 * Math.max(widthProp, (subStoryList != null ? subStoryList.size() : 0)) * trainHeight);
		    	setBounds(xPosition, Math.round((float) 1 * trainHeight / 4), wagonLength, 3 * trainHeight / 2);
		    	TerWagonFrame terWagonFrame = new TerWagonFrame(text, partnerLogo, duration, colorSet, statusLabel, borderColor, texturePaint,  font, wagonLength, wagonHeight, interval, wheelDiameter,
		    			drawLoad, drawRoof, subStoryList, showText, showLogo, showDuration);
		        add(terWagonFrame);
		    break;
		    default:
		    	// Add opened or loaded wagon
		    	wagonLength = Math.round(Math.max(widthProp, (subStoryList != null) ? 2 * subStoryList.size() + 1 : 0) * trainHeight);
		    	setBounds(xPosition, Math.round((float) 1 * trainHeight / 4), wagonLength, 3 * trainHeight / 2);
		        WagonFrame wagonFrame = new WagonFrame(text, partnerLogo, duration, colorSet, statusLabel, fontColor, borderColor,
		    			texturePaint, font, wagonLength, wagonHeight, interval, wheelDiameter,
		    			(subStoryList != null && subStoryList.size() > 0) ? (float) 1 / 3 : heightProp, 
		    			drawLoad, drawRoof, subStoryList, showText, showLogo, showDuration, 
		    			(subStoryList == null || subStoryList.size() <= 0) ? 1 : 0);
		        add(wagonFrame);
		    break;
	    }

    }
}
