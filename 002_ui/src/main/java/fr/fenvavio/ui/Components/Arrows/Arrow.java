package fr.fenvavio.ui.Components.Arrows;

import fr.fenvavio.common.MathUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Draws an arrow from a source point to a target point, with an optional
 * dashed outline and an oval text label placed along the shaft.
 */
public class Arrow {
    
    /**
     * This fills in full opacity, solid {1, 0} patterns and a label at 50 percent.
     */
    @Deprecated
	public static void drawArrow(Graphics g, Point source, Point target, int targetOffset,
			Boolean haveDashedStroke, Color dashedColor, float stroke, Color strokeColor,
			String text, Color textColor, Font font, Color textBackgroundColor) {
		float dashedOpacity = (float) 1.0;
		float strokeOpacity = (float) 1.0;
		float[] dashedPattern = {1, 0};
		float[] strokePattern = {1, 0};
		int textLocationPercentage = 50;
		drawArrow(g, source, target, targetOffset, haveDashedStroke, dashedColor, dashedOpacity, dashedPattern, stroke, strokeColor, strokeOpacity, strokePattern, text, textColor, textLocationPercentage, font, textBackgroundColor);
	}
    
	/**
	 * This method leaves its hints, composite, stroke, color and font set on g, and g must be a
	 * Graphics2D. Only the translate and rotate are undone.
	 */
	@Deprecated
	public static void drawArrow(Graphics g, Point originalSource, Point originalTarget, int targetOffset, Boolean haveDashedStroke, Color dashedColor, float dashedOpacity, float[] dashPattern, 
			float stroke, Color strokeColor, float strokeOpacity, float[] strokePattern, String text,
			Color textColor, int textPosition, Font font, Color textBackgroundColor){
		
		//Cast graphics to Graphics2D
		Graphics2D g2d = (Graphics2D) g;
		
		//Add quality hints
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
							RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
							RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, 
							RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
							RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, 
							RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		
		//Copy the source and target point to little points that will be
		//manipulated in view of computing the final arrow drawing
		Point source = new Point(originalSource.x, originalSource.y);
		// These are copies because target is moved below and the caller's points must stay
		// unchanged.
		Point target = new Point(originalTarget.x, originalTarget.y);
		
		//Compute arrow head size relatively to stroke provided
		FontMetrics fm = g2d.getFontMetrics(font);
		// The cast applies to stroke before multiplying, so stroke is truncated first and the
		// division is integer. Example: stroke 5.9 gives 3*5/2 = 7.
		int arrowSize = 3*(int) stroke / 2;
		
		//Compute polygon segment size before rotation of g
		int[] x = {0, 2*arrowSize, 0};
		// This is a triangle with its base on the y axis and its tip at 2*arrowSize on x. After
		// translate and rotate, the tip points along angle.
		int[] y = {-arrowSize, 0, arrowSize};

		//Compute angle of rotation and translation of g according to source and target
		double angle = MathUtils.calculateAngle(source, target);
		
		//Compute the difference between source and target coordinates in x and y
		double dx = target.x - source.x;
		double dy = target.y - source.y;
		
		//Calculate the distance between source and target
		double length = Math.sqrt( Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
		
		//Compute a calculatedLength which is the exact length of the arrow
		double calculatedLength = length  - (arrowSize + targetOffset);
		
		//Calculate x and y offsets
		int xOffset = (int) (dx - ( (calculatedLength * Math.pow(dx, 1.0)) / length) );
		// This equals dx*(arrowSize+targetOffset)/length, the x share of the trim. If source
		// equals target, 0/0 gives NaN, which casts to 0, so nothing is trimmed.
		int yOffset = (int) (dy - ( (calculatedLength * Math.pow(dy, 1.0)) / length) );
		
		//offset coordinates of target.x and target.y by twice the offset
		//so that the arrow is calculated like if it had finished with a complete arrowSize
		//and not ran short 
		target.x -= (2 * xOffset);
		// Pulling target back by twice the trim leaves room for the head, whose tip sits
		// 2*arrowSize ahead. Example: source (0,0), target (100,0), stroke 5 gives arrowSize 7;
		// with targetOffset 3 the trim is 10, so target.x becomes 80 and the tip lands at 94,
		// which is 2*targetOffset short of 100.
		target.y -= (2 * yOffset);
		
		//Shall the place drawn by the arrow should have first a dashed strokes around
		if(haveDashedStroke){
			
			//Set composite opacity
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
			
			//Set drawing color
			g2d.setColor(dashedColor);
			
			//If dash pattern is 1,0 this means to remove the dash pattern
			if(dashPattern[0] == 1 && dashPattern[1] == 0){
				// A pattern of {1, 0} marks a solid line. Both pattern arrays need at least two
				// entries, or this check throws.
				g2d.setStroke( new BasicStroke(stroke + 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
			} else{
				g2d.setStroke( new BasicStroke(stroke + 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0) );
			}
			
			//Draw line from source to target
			g2d.drawLine(source.x, source.y, target.x, target.y);
			
		}

		//Translate drawing context to target coordinates, so that
		//polygon vertices will be drawn in view of constructing
		//an arrow in the direction of target
		g2d.translate(target.x, target.y);
		
		//Rotate drawing context
		g2d.rotate(angle);
		
		//Set drawing properties and stroke
		
		if(haveDashedStroke){
			
			//Set composite opacity
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
			
			//Set drawing color
			g2d.setColor(dashedColor);
			
			//If dash pattern is 1,0 this means to remove the dash pattern
			if(dashPattern[0] == 1 && dashPattern[1] == 0){
				// The width is clamped because BasicStroke rejects a negative width, and stroke -
				// 4 is negative for strokes under 4.
				g2d.setStroke( new BasicStroke(Math.max(0, stroke - 4), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
			} else{
				g2d.setStroke( new BasicStroke(Math.max(0, stroke - 4), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0) );
			}
			
			//Draw arrow head outline
			g2d.drawPolygon(x, y, 3);
			
		}
		
		g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
		g2d.setColor(strokeColor);
		
		//Draw polygon
		g2d.fillPolygon(x, y, 3);
		
		//Rotate the drawing context, so that a new operation can be executed beginning
		//with no rotation
		g2d.rotate(-angle);
		
		//Translate the drawing context to its origin position
		g2d.translate(-target.x, -target.y);
		
		// The shaft is drawn only after the transform is undone, so it uses plain screen
		// coordinates. With a dashed outline, the outline alone stands for the shaft.
		if(!haveDashedStroke){
			
			//Set composite opacity
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
			
			//Set drawing color
			g2d.setColor(strokeColor);
			
			//If dash pattern is 1,0 this means to remove the dash pattern
			if(strokePattern[0] == 1 && strokePattern[1] == 0){
				g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );
			} else{
				g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, strokePattern, 0) );
			}
			
			//Draw arrow shaft
			g2d.drawLine(source.x, source.y, target.x, target.y);
			
		}
		
		g2d.setFont(font); //font for useful information label
		
		//calculate center of stroke
		Rectangle2D temp = fm.getStringBounds(text, g2d);
		
		//Get textPosition value as percentage so that its value is useful for calculation
		double divisor = (double)textPosition/100;
		
		//copy line value to calculate coordinates for label location tag
		int addXCenter = Math.max(source.x, target.x) - Math.min(source.x, target.x);
		int addYCenter = Math.max(source.y, target.y) - Math.min(source.y, target.y);
		// The label sits textPosition percent of the way from source to target. Example: source
		// (0,0), trimmed target (80,0), textPosition 50 gives 40, so center.x is 40.
		addXCenter = (int) (addXCenter * (1 - divisor));
		addYCenter = (int) (addYCenter * (1 - divisor));
		
		//create point to paint the useful label offset in function of the arrow
		Point center = new Point(target);
		
		// Each branch moves the label from target back toward source. An angle outside [0, 2π)
		// falls to the last branch.
		if(angle >= 0 && angle < Math.PI/2){
			
			//enters here if angle is between [0, 90[°
			center.x -= addXCenter;
			center.y -= addYCenter;
			
		} else if(angle >= Math.PI/2 && angle < Math.PI){
			
			//enters here if angle is between [90, 180[°
			center.x += addXCenter;
			center.y -= addYCenter;
			
		} else if(angle >= Math.PI && angle < 3*Math.PI/2){
			
			//enters here if angle is between [180, 270[°
			center.x += addXCenter;
			center.y += addYCenter;
			
		} else{
			
			//enters here if angle is between [270, 360[°
			center.x -= addXCenter;
			center.y += addYCenter;
			
		}
		
		//adjust to fit exactly in tooltip size
		center.x -= ((int)temp.getWidth()/2);
		// The cast happens before the halving, so odd sizes round down. This centres the oval on
		// the computed point.
		center.y -= ((int)temp.getHeight()/2);
		
		//paint oval tooltip
		g2d.setColor(strokeColor);
		g2d.fillOval(center.x, center.y, (int)temp.getWidth(), (int)temp.getHeight());
		g2d.setColor(Color.white);
		// The ascent shifts the baseline down so the text fills the oval from its top edge.
		g2d.drawString(text, (int)center.getX(), (int)center.getY() + fm.getAscent());

	}
	
	/**
	 * Geometry comes precomputed from data. Only the shaft start is taken from source.
	 */
	public static void drawArrow(Graphics2D g2d, Point source, Point originalTarget, ArrowData data){
		
		Boolean haveDashedStroke = data.getArrowHaveDashedStroke();
		Color dashedColor = data.getArrowDashedColor();
		float dashedOpacity = data.getArrowDashedOpacity();
		float[] dashPattern = data.getArrowDashedPattern();
		float stroke = data.getArrowStroke();
		Color strokeColor = data.getArrowStrokeColor();
		Double strokeLuminance = data.getArrowStrokeLuminance();
		float strokeOpacity = data.getArrowStrokeOpacity();
		float[] strokePattern = data.getArrowStrokePattern();
		String text = data.getArrowText();
		Font font = data.getArrowFont();
		
		//Check if arrow is ready
		if(!data.isInitialized()){
			// Nothing is drawn and g2d is left untouched until the data is initialized.
			return;
		}
		
		//Get arrow head polygon coordinates
		int[] x = data.getPaintX();
		int[] y = data.getPaintY();
		
		// The head polygon is anchored here and the shaft ends here, so this must be the
		// pulled-back target the polygon and angle were built for.
		Point target = data.getPaintTarget();
		double angle = data.getPaintAngle();
		
		//Shall the place drawn by the arrow should have first a dashed strokes around
		if(haveDashedStroke){
			
			//Set composite opacity
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
			
			//Set drawing color
			g2d.setColor(dashedColor);
			
			//If dash pattern is 1,0 this means to remove the dash pattern
			if(dashPattern[0] == 1 && dashPattern[1] == 0){
				g2d.setStroke( new BasicStroke(stroke + 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
			} else{
				g2d.setStroke( new BasicStroke(stroke + 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0) );
			}
			
			//Draw line from source to target
			g2d.drawLine(source.x, source.y, target.x, target.y);
			
			//Translate drawing context to target coordinates, so that
			//polygon vertices will be drawn in view of constructing
			//an arrow in the direction of target
			g2d.translate(target.x, target.y);
			
			//Rotate drawing context
			g2d.rotate(angle);
			
			//If dash pattern is 1,0 this means to remove the dash pattern
			if(dashPattern[0] == 1 && dashPattern[1] == 0){
				g2d.setStroke( new BasicStroke(Math.max(0, stroke - 4), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
			} else{
				g2d.setStroke( new BasicStroke(Math.max(0, stroke - 4), BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashPattern, 0) );
			}
			
			//Draw arrow head outline
			g2d.drawPolygon(x, y, 3);
			
		} else{
			
			//Translate drawing context to target coordinates, so that
			//polygon vertices will be drawn in view of constructing
			//an arrow in the direction of target
			g2d.translate(target.x, target.y);
			
			//Rotate drawing context
			g2d.rotate(angle);
			
		}
		
		
		g2d.setColor(strokeColor);
		
		g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER) );
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
		
		//Draw polygon
		g2d.fillPolygon(x, y, 3);
		
		//Rotate the drawing context, so that a new operation can be executed beginning
		//with no rotation
		g2d.rotate(-angle);
		
		//Translate the drawing context to its origin position
		g2d.translate(-target.x, -target.y);
		
		//If no dashed, draw line from source to destination
		if(!haveDashedStroke){
			
			//Set pattern
			if(strokePattern[0] == 1 && strokePattern[1] == 0){
				// The shaft reuses the color and opacity set for the head above.
				g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) );
			} else{
				g2d.setStroke( new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, strokePattern, 0) );
			}
			
			//Draw arrow shaft
			g2d.drawLine(source.x, source.y, target.x, target.y);
			
		}
		
		//Set font to be used
		g2d.setFont(font); //font for useful information label
		
		Point center = data.getPaintCenter();
		Rectangle2D stringBounds = data.getPaintStringBounds();
		
		//paint oval tooltip
		g2d.fillOval(center.x, center.y, (int)stringBounds.getWidth(), (int)stringBounds.getHeight());
		
		// The metrics are read after setFont so the ascent matches the label font.
		FontMetrics fm = g2d.getFontMetrics();
		//Pick a text color that contrasts with the stroke color
		if(strokeLuminance < 128){
			// A luminance under 128 gets white text and anything else gets black. A null luminance
			// fails when unboxed.
			g2d.setColor(Color.white);
		} else{
			g2d.setColor(Color.black);
		}
		g2d.drawString(text, (int)center.getX(), (int)center.getY() + fm.getAscent());

	}

}
