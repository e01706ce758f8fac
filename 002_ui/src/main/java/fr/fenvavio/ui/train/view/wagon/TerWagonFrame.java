/*
 * Builds a Swing component that draws one wagon of the "TER" theme. The constructor stores the
 * dimensions, sets wagonHeight to five sixths of the given height and places child labels with
 * absolute bounds: an optional partner logo, a duration, a text and one coloured box per sub
 * story. paintComponent then draws the body, door, windows, wheels and an optional load or
 * pantograph from the same stored fields. Swing paints the children on top of these shapes. Layout
 * formulas in the constructor and drawing formulas in paintComponent share one coordinate scheme,
 * so a change to one side must be matched on the other. Status colours come from WagonColorMap,
 * looked up first by colorSet and then by a status label.
 */
package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.train.model.AdaptedStory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TerWagonFrame extends JComponent {
	
	    private static final long serialVersionUID = 1L;
	    
	    /**
	     * Fixed palette: primary fills the body, paint is the top stripe, and secondary fills the
	     * skirt, load, pantograph and bogie fixations. The first detail colour outlines windows,
	     * fixations and boxes of stories that are not run, and the second outlines the door.
	     */
	    private final static Color TER_PRIMARY_COLOR = Color.lightGray;
	    private final static Color TER_SECONDARY_COLOR = Color.darkGray;
	    private final static Color TER_PAINT_COLOR = new Color(0, 0, 178);
	    private final static Color TER_DETAIL_COLOR = new Color(31,32,33);
	    private final static Color TER_DETAIL_COLOR_2 = Color.GRAY;
	    private final static Color FONT_COLOR = Color.BLACK;
		
	    /**
	     * Used for the load and pantograph outlines, end-cap lines, body outlines and the wheels.
	     */
	    private Color borderColor;
		/**
		 * When non-null, fills the door window and the rear window instead of the status colour.
		 */
		private TexturePaint texturePaint;
		/**
		 * Pixel sizes; y grows downward and the body spans from height - wagonHeight down to
		 * height.
		 */
		private float width, height, wagonHeight, interval, wheelDiameter;
		/**
		 * Stays 0 without a logo; a non-zero value shifts the start of the windows and sub story
		 * boxes to the right.
		 */
		private int iconWidth;
		/**
		 * If drawLoad is set, the pantograph is not drawn even when drawPantograph is set.
		 */
		private boolean drawLoad, drawPantograph;
		private String colorSet, statusLabel;
		/**
		 * Null or empty selects plain windows in paintComponent; otherwise one label box per entry
		 * replaces them.
		 */
		private List<AdaptedStory> subStoryList;
		
	    /**
	     * The font argument is only a template: each label reuses its name and style with a size
	     * fitted to that label's bounds.
	     */
	    TerWagonFrame(String text, String partnerLogo, String duration, String colorSet, String statusLabel, 
	    		Color borderColor, TexturePaint texturePaint,
	    		Font font, float width, float height, float interval, float wheelDiameter, boolean drawLoad, boolean drawPantograph,
	    		List<AdaptedStory> subStoryList, boolean showText, boolean showLogo, boolean showDuration) {
	    	
	    	super();
	    	
	    	// Initialize fields
	    	this.colorSet = colorSet;
	    	this.statusLabel = statusLabel;
	        this.borderColor = borderColor;
	        this.width = width;
	        this.height = height;
	        this.interval = interval;
	        this.wheelDiameter = wheelDiameter;
	        this.texturePaint = texturePaint;
	        // Example: Wagon passes height 80 for a train height of 60, giving wagonHeight
	        // round(66.67) = 67; the sixth above the body leaves room for the load.
	        wagonHeight = Math.round(5 * height / 6);
	        this.drawLoad = drawLoad;
	        this.drawPantograph = drawPantograph;
	        this.subStoryList = subStoryList;
	        
	        // Global frame
	        setBounds(0, 0, Math.round(width), Math.round(height + wheelDiameter / 2));
	        // The frame is half a wheel diameter taller than height because the wheels are centred
	        // on y = height, so their lower halves end at the bottom edge. A null layout lets
	        // every child keep the absolute bounds set below.
	        setOpaque(false);
	        setLayout(null);
	        
	     	// Label height
	     	float labelHeight = wagonHeight / 4;
	        
	     	// Add partner logo if given
	        iconWidth = 0;
	    	// "N/A" is treated like a missing logo, so iconWidth stays 0 and the windows start at
	    	// interval.
	    	if(showLogo && partnerLogo != null && !partnerLogo.equals("N/A")) {
					BufferedImage originalImage = PartnerLogoMap.getInstance().get(partnerLogo);	
		    		// Type 0 is BufferedImage.TYPE_CUSTOM, which cannot be used to create the
		    		// resized copy, so ARGB is used instead.
		    		int type = originalImage.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
		    		int iconHeight = Math.round(wagonHeight / 3);
		    		// Keeps the aspect ratio with integer arithmetic. Example: wagonHeight 67
		    		// gives iconHeight 22, and a 200x100 image gives iconWidth 200 * 22 / 100 =
		    		// 44.
		    		iconWidth = originalImage.getWidth(null) * iconHeight / originalImage.getHeight(null);
		    		BufferedImage resizeImageHintPng = Tools.resizeImageWithHint(originalImage, type, iconWidth, iconHeight);
		    		JLabel iconLabel = new JLabel(new ImageIcon(resizeImageHintPng));
		    		// Placed at x = interval, two tenths of wagonHeight below the body top, so the
		    		// logo sits below the stripe and beside the window band.
		    		iconLabel.setBounds(Math.round(interval), Math.round(height - 8 * wagonHeight / 10), 
		    				Math.round(iconWidth), Math.round(iconHeight));
		    		add(iconLabel);
	    	}
		    		    	

	    	// Add duration text if enabled
	    	int durationLabelWidth = 0;
	    	if(showDuration) {
	            JLabel durationLabel = new JLabel(duration);
	            durationLabel.setForeground(FONT_COLOR);
	            durationLabel.setHorizontalAlignment(JLabel.CENTER);
	            // When text is shown, the duration first gets the right half of the bottom row so
	            // its font can be fitted; it is then narrowed and right-aligned below. The y
	            // position puts the label's bottom on the top of the dark skirt at height -
	            // wagonHeight / 6.
	            if(showText) {
	            	durationLabel.setBounds(Math.round(width /2), Math.round(height - wagonHeight / 6 - labelHeight),
		            		Math.round((width -2 * interval) / 2), Math.round(labelHeight));
	            } else {
	            	durationLabel.setBounds(Math.round(interval), Math.round(height - wagonHeight / 6 - labelHeight),
		            		Math.round(width - 2 * interval), Math.round(labelHeight));
	            }
	            // This fits the size to both string width and height inside the bounds just set,
	            // so setBounds must come before this call.
	            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(
	            		font, durationLabel.getFontMetrics( font ).stringWidth( duration ), 
						durationLabel.getFontMetrics( font ).getHeight(), durationLabel.getWidth(), durationLabel.getHeight());
	            durationLabel.setFont(new Font(font.getName(), font.getStyle(), fontSizeToUse));
	            if(showText) {
	            	// Narrows the label to its real string width plus half an interval and
	            	// right-aligns it at width - interval. Example: width 240, interval 10 and a
	            	// 30 px string give width 35 at x 195. The text label reads this width to
	            	// avoid the duration.
	            	durationLabelWidth = durationLabel.getFontMetrics(durationLabel.getFont()).stringWidth(duration) + Math.round(interval / 2);
	            	durationLabel.setBounds(Math.round(width - interval - durationLabelWidth), Math.round(height - wagonHeight / 6 - labelHeight),
	            			durationLabelWidth, Math.round(labelHeight));
	            }
	            add(durationLabel);
	    	}
	    	
	    	// Add label text if enabled
	    	if(showText) {
	            JLabel textLabel = new JLabel(text);
	            textLabel.setForeground(FONT_COLOR);
	            // Left alignment keeps the text away from the duration when both share the row.
	            if(showDuration) textLabel.setHorizontalAlignment(JLabel.LEFT);
	            else textLabel.setHorizontalAlignment(JLabel.CENTER);
	            // durationLabelWidth is 0 when the duration is hidden. Example: 240 - 35 - 25 =
	            // 180 px from x 10, ending at 190 and leaving a gap before the duration at 195.
	            textLabel.setBounds(Math.round(interval), Math.round(height - wagonHeight / 6 - labelHeight),
	            		Math.round(width - durationLabelWidth - (float) 5 * interval / 2), Math.round(labelHeight));
	            // Only the height limits the font here, so the string's width is not considered
	            // for this label.
	            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(
	            		font, textLabel.getFontMetrics( font ).getHeight(), textLabel.getHeight());
	            textLabel.setFont(new Font(font.getName(), font.getStyle(), fontSizeToUse));
	            add(textLabel);
		    }
	    	
	    	// Add sub stories if given    	
	    	if(subStoryList != null && subStoryList.size() > 0) {
	    		
	    		// Boxes span the same band the rear window uses when there are no sub stories:
	    		// from interval, or past the logo plus half an interval, to just before the door
	    		// window.
	    		int boxesNum = subStoryList.size();	
	    		float rearWindowXInit = interval;
	    	if(iconWidth != 0) {
	    			rearWindowXInit = 3 * interval /2 + iconWidth;
	    		}	    		
	    		float rearWindowXEnd =  width - (float) 5 * interval / 2 - wheelDiameter;		
	    		// Example: width 240, interval 10, wheelDiameter 20 and no logo give 10 to 195;
	    		// with 3 stories boxWidth is round(61.67) = 62, so boxes start at x 10, 72 and
	    		// 134.
	    		float boxWidth = Math.round((rearWindowXEnd - rearWindowXInit) / boxesNum);
		    		
		    		// Run each box containing sub story
			        for(int i = 0; i < subStoryList.size(); i++) {
			        	
			        	// Init box
			        	Rectangle boxDim = new Rectangle(
			        			Math.round(rearWindowXInit + i * boxWidth),Math.round(height - 3 * wagonHeight / 4),
			        			Math.round(boxWidth), Math.round(labelHeight));
			        	String storyStatusLabel = subStoryList.get(i).getStatusLabel();
			        	// Cell size of the checkerboard used for stories whose resource is
			        	// missing.
			        	int textWidth = Math.round(wagonHeight / 8);
			        	int textHeight = Math.round(wagonHeight / 8);
			        	boolean resourceMissing = subStoryList.get(i).isResourceMissing();  
			        	final TexturePaint finalBoxTexture;
			            Color boxColor = WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC0();
			        
				        // If resource missing, paint the box with a checkerboard of box color and missing color
				        TexturePaint boxTexture = null;
				    	// A 2x2-cell tile with the missing colour at top-left and bottom-right and
				    	// the box colour in the other two cells; TexturePaint repeats it across
				    	// the box.
				    	if(resourceMissing) {	
				            GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
				            GraphicsDevice device = environment.getDefaultScreenDevice();
				            GraphicsConfiguration config = device.getDefaultConfiguration();
				            BufferedImage txtr = config.createCompatibleImage((int) textWidth * 2, (int) textHeight * 2, Transparency.BITMASK);
				            Graphics g = txtr.getGraphics();
				            g.setColor(WagonColorMap.getInstance().get(colorSet).get("MissingFile").getC0());
				            g.fillRect(0, 0, textWidth, textHeight);
				            g.fillRect(textWidth, textHeight, textWidth, textHeight);
				            g.setColor(boxColor); 
				            g.fillRect(textWidth, 0, textWidth, textHeight);
				            g.fillRect(0, textHeight, textWidth, textHeight);
				            boxTexture = new TexturePaint(txtr, new Rectangle(0, 0, txtr.getWidth(), txtr.getHeight()));
				    	}	
				    	// A final copy is needed because the anonymous label below captures it,
				    	// while boxTexture is assigned in two places.
				    	finalBoxTexture = boxTexture;
			        	
			        	// Add label
				    	JLabel boxLabel = new JLabel(subStoryList.get(i).getShortLabel()) {
				        		@Override
				        		// Paint box background
				        		public void paintComponent(Graphics g) {
				        			Graphics2D g2 = (Graphics2D) g;
				        			if(finalBoxTexture != null) {
				        				g2.setPaint(finalBoxTexture);
				        			}
				        			else {
				        				g2.setColor(boxColor);
				        			}
				        	        // The rectangle uses the same rounded boxWidth and labelHeight
				        	        // as the bounds, so it covers the whole label.
				        	        g2.fillRect(0, 0, Math.round(boxWidth), Math.round(labelHeight));
				        			super.paintComponent(g);
		        			}
				        };
			            
			            boxLabel.setOpaque(false);
			            // Top at height - 3/4 wagonHeight with height wagonHeight / 4, which
			            // matches the vertical band of the door window.
			            boxLabel.setBounds(boxDim);
			            boxLabel.setForeground(WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC1());
			            // A story that is run is outlined with the C1 colour of the "isRun" entry
			            // of the colour set.
			            if(subStoryList.get(i).isRun()) {
	            			boxLabel.setBorder(BorderFactory.createLineBorder(WagonColorMap.getInstance().get(colorSet).get("isRun").getC1()));
			            } else {
			            	boxLabel.setBorder(BorderFactory.createLineBorder(TER_DETAIL_COLOR));
			            }
			            int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(
			            		font, boxLabel.getFontMetrics( font ).getHeight(), boxLabel.getHeight());
			            boxLabel.setFont(new Font(font.getFontName(), font.getStyle(), fontSizeToUse));
			            add(boxLabel);
			        }  	
	        }
	    	
	    }
	    
	    /**
	     * Draws back to front: load or pantograph, black end caps, body fills, door window and
	     * door, rear window when there are no sub stories, outlines, and then wheels and bogie
	     * fixations. Later shapes cover earlier ones where they overlap.
	     */
	    @Override
	    public void paintComponent(Graphics g) {
	    	
	        super.paintComponent(g);
	        
	        Graphics2D g2d = (Graphics2D) g;
	        
	        // Draw load or pantograph if allowed
	        if(drawLoad) {
		        // A slab above the middle half of the roof, from 1.1 wagonHeight above height down
		        // to the body top, with a rounded right end. Example: wagonHeight 67 gives a slab
		        // 6.7 px thick.
		        GeneralPath load = new GeneralPath();
		        load.moveTo(width / 4, height - (float) 11 * wagonHeight / 10);
		        load.lineTo((float) 3 * width / 4, height - (float) 11 * wagonHeight / 10);
		        load.quadTo((float) 3 * width / 4 + interval / 2, height - (float) 11 * wagonHeight / 10,
		                (float) 3 * width / 4 + interval / 2, height - wagonHeight);
		        load.lineTo(width / 4, height - wagonHeight);
		        load.closePath();
		        g2d.setColor(TER_SECONDARY_COLOR);
		        g2d.fill(load);
		        g2d.setColor(borderColor);
		        g2d.draw(load);
		        
	        } else if(drawPantograph) {
		         // A narrow shape that starts on the roof near the right end, bends left at 1.1
		         // wagonHeight and rises to a 4 px tip centred on x = width, 1.3 wagonHeight above
		         // height.
		         GeneralPath pantograph = new GeneralPath();
		         pantograph.moveTo(width - interval - 2, height - wagonHeight);
		         pantograph.lineTo(width - (float) 3 * interval / 2 - 2, height - (float) 11 * wagonHeight / 10);
		         pantograph.lineTo(width - 2, height - (float) 13 * wagonHeight / 10);
		         pantograph.lineTo(width + 2, height - (float) 13 * wagonHeight / 10);
		         pantograph.lineTo(width - (float) 3 * interval / 2 + 2, height - (float) 11 * wagonHeight / 10);
		         pantograph.lineTo(width - interval + 2, height - wagonHeight);
		         pantograph.closePath();
		         g2d.setColor(TER_SECONDARY_COLOR);
		         g2d.fill(pantograph);
		         g2d.setColor(borderColor);
		         g2d.draw(pantograph);
	        }
	        
	        // Draw wagon edges
	        g2d.setColor(Color.BLACK);
	        // Black end caps half an interval wide at both ends, starting half an interval below
	        // the body top.
	        g2d.fillRect(0, Math.round(height - wagonHeight + interval / 2), Math.round(interval / 2), Math.round(wagonHeight - interval / 2));
	        g2d.fillRect(Math.round(width - interval / 2), Math.round(height - wagonHeight + interval / 2), 
	        			Math.round(interval / 2), Math.round(wagonHeight - interval / 2));
	        
	        g2d.setColor(borderColor);
	        // Short border lines close the top and bottom of each end cap.
	        g2d.drawLine(0, Math.round(height - wagonHeight + interval / 2), Math.round(interval / 2), Math.round(height - wagonHeight + interval / 2));
	        g2d.drawLine(0, Math.round(height), Math.round(interval / 2), Math.round(height));
	        g2d.drawLine(Math.round(width - interval / 2), Math.round(height - wagonHeight + interval / 2), 
	        		Math.round(width), Math.round(height - wagonHeight + interval / 2));
	        g2d.drawLine(Math.round(width - interval / 2), Math.round(height), Math.round(width), Math.round(height));
	        
	        // Draw wagon structure
	        g2d.setPaint(TER_PRIMARY_COLOR);
	        // The body fill extends a quarter wheel diameter below height, so it reaches behind
	        // the upper part of the wheels.
	        g2d.fillRect(Math.round(interval / 2), Math.round(height - wagonHeight), Math.round(width - interval), Math.round(wagonHeight + wheelDiameter / 4));
	        g2d.setPaint(TER_PAINT_COLOR);
	        // Coloured stripe along the top tenth of the body.
	        g2d.fillRect(Math.round(interval / 2), Math.round(height - wagonHeight), Math.round(width - interval), Math.round(wagonHeight / 10));
	        g2d.setPaint(TER_SECONDARY_COLOR);
	        // Dark skirt over the bottom sixth; the text and duration labels sit right above it.
	        g2d.fillRect(Math.round(interval / 2), Math.round(height - wagonHeight / 6), Math.round(width - interval), Math.round(wagonHeight / 6 + wheelDiameter / 4));
	        
	        // Draw door window
	        GeneralPath doorWindow = new GeneralPath();
	        // One wheel diameter wide, 1.5 intervals from the right end, between 3/4 and 1/2
	        // wagonHeight above height, the same band as the rear window and boxes.
	        doorWindow.moveTo(width - (float) 3 * interval / 2 - wheelDiameter, height - (float) 3 * wagonHeight / 4);
	        doorWindow.lineTo(width - (float) 3 * interval / 2, height - (float) 3 * wagonHeight / 4);
	        doorWindow.lineTo(width - (float) 3 * interval / 2, height - wagonHeight / 2);
	        doorWindow.lineTo(width - (float) 3 * interval / 2 - wheelDiameter, height - wagonHeight / 2);
	        doorWindow.closePath();
	   
	        if(texturePaint != null) g2d.setPaint(texturePaint);
	        else g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
	        
	        g2d.fill(doorWindow);
	        g2d.setColor(TER_DETAIL_COLOR);
	        g2d.draw(doorWindow);
	        
	        GeneralPath door = new GeneralPath();
	        // The door outline surrounds the door window with half an interval of margin above and
	        // extends down to the skirt.
	        door.moveTo(width - 2 * interval - wheelDiameter, height - (float) 3 * wagonHeight / 4 - interval / 2);
	        door.lineTo(width - interval, height - (float) 3 * wagonHeight / 4 - interval / 2);
	        door.lineTo(width - interval, height - wagonHeight / 6);
	        door.lineTo(width - 2 * interval - wheelDiameter, height - wagonHeight / 6);
	        door.closePath();
	        g2d.setColor(TER_DETAIL_COLOR_2);
	        g2d.draw(door);
	        
	        // If no subStory, draw windows
	        if(subStoryList == null || subStoryList.size() <= 0) {
		        GeneralPath rearWindow = new GeneralPath();
	        		float rearWindowXInit = interval;
	        		if(iconWidth != 0) {
	        			rearWindowXInit = 3 * interval /2 + iconWidth;
	        		}
	        		float rearWindowXEnd =  width - (float) 5 * interval / 2 - wheelDiameter;
	        		// Vertical dividers every wheelDiameter, starting one pane in and stopping
	        		// while a full pane still fits. Example: band 10 to 195 with diameter 20 gives
	        		// 8 dividers at 30 to 170, and the last pane runs from 170 to 195.
	        		for(float x = rearWindowXInit + wheelDiameter; x + wheelDiameter < rearWindowXEnd; x += wheelDiameter) {
	        			rearWindow.moveTo(x, height - (float) 3 * wagonHeight / 4);
	        			rearWindow.lineTo(x, height - wagonHeight / 2);
	        		}	
	        		rearWindow.moveTo(rearWindowXInit, height - (float) 3 * wagonHeight / 4);
	        		rearWindow.lineTo(rearWindowXEnd, height - (float) 3 * wagonHeight / 4);
	        		rearWindow.lineTo(rearWindowXEnd, height - wagonHeight / 2);
	        		rearWindow.lineTo(rearWindowXInit, height - wagonHeight / 2);
	        		// The divider subpaths enclose no area, so fill covers only the outline
	        		// rectangle while draw strokes both the rectangle and the dividers.
	        		rearWindow.closePath();
	        		if(texturePaint != null) g2d.setPaint(texturePaint);
	        		else g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
	        		g2d.fill(rearWindow);
	        		g2d.setColor(TER_DETAIL_COLOR);
	        		g2d.draw(rearWindow);
	        }
	        // Outlines come after the fills so they are not painted over.
	        g2d.setColor(borderColor);
	        g2d.drawRect(Math.round(interval / 2), Math.round(height - wagonHeight / 6), Math.round(width - interval), Math.round(wagonHeight / 6 + wheelDiameter / 4));
	        g2d.drawRect(Math.round(interval / 2), Math.round(height - wagonHeight), Math.round(width - interval), Math.round(wagonHeight + wheelDiameter / 4));
	        
	        // Front bogie and wheels
	        g2d.setColor(borderColor);
	        // Wheels are centred on y = height; the front pair starts at 2 intervals with one
	        // diameter of gap, and the rear pair mirrors it from the right end.
	        g2d.fillOval(Math.round(2 * interval), Math.round(height - wheelDiameter / 2), Math.round(wheelDiameter), Math.round(wheelDiameter));
	        g2d.fillOval(Math.round(2 * interval + 2 * wheelDiameter), Math.round(height - wheelDiameter / 2), Math.round(wheelDiameter), Math.round(wheelDiameter));
	        
	        // Rear bogie
	        g2d.fillOval(Math.round(width - 2 * interval - wheelDiameter), Math.round(height - wheelDiameter / 2), Math.round(wheelDiameter), Math.round(wheelDiameter));
	        g2d.fillOval(Math.round(width - 2 * interval - 3 * wheelDiameter), Math.round(height - wheelDiameter / 2), Math.round(wheelDiameter), Math.round(wheelDiameter));
	        
	        // Front bogie fixation
	        GeneralPath frontWheelFixation = new GeneralPath();
	        // A bar a quarter diameter thick joining the centres of the two front wheels, with
	        // ends rounded a quarter diameter outward by the quad curves.
	        frontWheelFixation.moveTo(2 * interval + wheelDiameter / 2, height - wheelDiameter / 8);
	        frontWheelFixation.lineTo(2 * interval + (float) 5 * wheelDiameter / 2, height - wheelDiameter / 8);
	        frontWheelFixation.quadTo(2 * interval + (float) 11 * wheelDiameter / 4, height,
	                2 * interval + (float) 5 * wheelDiameter / 2, height + wheelDiameter / 8);
	        frontWheelFixation.lineTo(2 * interval + wheelDiameter / 2, height + wheelDiameter / 8);
	        frontWheelFixation.quadTo(2 * interval + wheelDiameter / 4, height,
	                2 * interval + wheelDiameter / 2, height - wheelDiameter / 8);
	        frontWheelFixation.closePath();
	        
	        // Rear bogie fixation
	        GeneralPath rearWheelFixation = new GeneralPath();
	        // Mirror of the front fixation, measured from the right end.
	        rearWheelFixation.moveTo(width - 2 * interval - (float) 5 * wheelDiameter / 2, height - wheelDiameter / 8);
	        rearWheelFixation.lineTo(width - 2 * interval - wheelDiameter / 2, height - wheelDiameter / 8);
	        rearWheelFixation.quadTo(width - 2 * interval - wheelDiameter / 4, height,
	                width - 2 * interval - wheelDiameter / 2, height + wheelDiameter / 8);
	        rearWheelFixation.lineTo(width - 2 * interval - (float) 5 * wheelDiameter / 2, height + wheelDiameter / 8);
	        rearWheelFixation.quadTo(width - 2 * interval - (float) 11 * wheelDiameter / 4, height,
	                width - 2 * interval - (float) 5 * wheelDiameter / 2, height - wheelDiameter / 8);
	        rearWheelFixation.closePath();

	        // Fixations are painted after the wheels so they cover the wheel centres.
	        g2d.setColor(TER_SECONDARY_COLOR);
	        g2d.fill(frontWheelFixation);
	        g2d.fill(rearWheelFixation);
	        g2d.setColor(TER_DETAIL_COLOR);
	        g2d.draw(frontWheelFixation);
	        g2d.draw(rearWheelFixation);
	    }
}
