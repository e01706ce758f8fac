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
 * Static helpers that draw a line, a triangular head and an optional label. They leave the
 * caller's Graphics with a changed composite, stroke, color and font. Only the translate and
 * rotate are undone.
 */
public class Arrow {
    
    /** Deprecated
     * Create an arrow from origin to target with options in entry (params, fonts, colors, stroke, dashed style, ...)
     * this deprecated method is computing all trigonometric calculations to draw the arrow.
     * @param g
     * @param originalSource
     * @param originalTarget
     * @param targetOffset
     * @param haveDashedStroke
     * @param dashedColor
     * @param stroke
     * @param strokeColor
     * @param text
     * @param textColor
     * @param font
     * @param textBackgroundColor
     */
    @Deprecated
    public static void drawArrow(Graphics g, Point originalSource, Point originalTarget,
    				int targetOffset, Boolean haveDashedStroke, Color dashedColor, float stroke, Color strokeColor,
    				String text, Color textColor, Font font, Color textBackgroundColor){
    	//Default params: plain pattern, full opacity, text in the middle.
    	float[] dash = { 1.0f, 0.0f};
    	// The {1, 0} pattern is the marker the long overload treats as a solid stroke. A
    	// textPosition of 50 puts the label halfway along the line.
    	drawArrow(g, originalSource, originalTarget, targetOffset, haveDashedStroke, dashedColor, 1.0f, dash,
    					stroke, strokeColor, 1.0f, dash, text, textColor, 50, font, textBackgroundColor);
    }
    
    /** Deprecated
     * Create an arrow from origin to target with options in entry (params, fonts, colors, stroke, dashed style, ...)
     * this deprecated method is computing all trigonometric calculations to draw the arrow.
     * @param g
     * @param originalSource
     * @param originalTarget
     * @param targetOffset
     * @param haveDashedStroke
     * @param dashedColor
     * @param strokeColor
     * @param text
     * @param textColor
     * @param textPosition
     * @param font
     * @param textBackgroundColor
     */
    @Deprecated
    public static void drawArrow(Graphics g, Point originalSource, Point originalTarget, 
                                 int targetOffset, Boolean haveDashedStroke, 
                                 Color dashedColor, float dashedOpacity, float[] dashPattern, 
                                 float stroke, Color strokeColor, float strokeOpacity, float[] strokePattern,
                                 String text, Color textColor, int textPosition, Font font, Color textBackgroundColor){
        Graphics2D g2d = (Graphics2D)g;
        
        // These hints stay set on the caller's Graphics after return.
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        
        // The points are copied because target is shifted below and the caller's points must stay
        // unchanged.
        Point source= new Point(originalSource.x,originalSource.y);
        Point target=new Point(originalTarget.x,originalTarget.y);
        
        FontMetrics fm = g2d.getFontMetrics(font);
        
        // Head size follows the truncated stroke width: stroke 4 gives 6, stroke 1.5 gives 1.
        // Before rotation the triangle has its base on the origin and its tip 2*arrowSize along
        // the positive x axis.
        int arrowSize = (3*(int)stroke)/2;
        int x[] = {0,2*arrowSize,0};
        int y[] = {-arrowSize,0,arrowSize};
        //Angle calculation
        double angle = MathUtils.calculateAngle(source, target);
        
        //We have to be sure that the polygon is not too far from his target 
        //by putting it as close to it as possible without entering it.
        double dx = target.x - source.x;
        double dy = target.y - source.y;
        // When source equals target, length is 0 and both offsets become NaN, which casts to 0, so
        // the target is left in place.
        double length = Math.sqrt(Math.pow(dx, 2)+ Math.pow(dy, 2));
        //Shorten the line by the arrow size plus the target offset.
        double length2 = length - (arrowSize + targetOffset);
        // This equals dx*(arrowSize+targetOffset)/length. With dx=300, dy=400, arrowSize 6 and
        // targetOffset 4: length is 500, length2 is 490, and the offsets are 6 and 8.
        int xOffset = (int) (dx - (length2 * Math.pow(dx, 1))/length);
        int yOffset = (int) (dy - (length2 * Math.pow(dy, 1))/length);
        
        //Update the target coordinate (with the offset calculated previously)
        target.x -= 2*xOffset;
        // Moving back by twice the offset (12 and 16 in the example) pulls the line end 20 px,
        // that is 2*(arrowSize+targetOffset), short of the original target. The head is drawn from
        // this point.
        target.y -= 2*yOffset;
        
        //First draw the dashed portion.
        if(haveDashedStroke){
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
            g2d.setColor(dashedColor);
            // A pattern of exactly {1, 0} selects a solid stroke, and any other pattern is passed
            // to BasicStroke as a dash array. Patterns need at least two entries.
            if(dashPattern[0] == 1.0 && dashPattern[1] == 0.0){
                // The dashed line is 2 px wider than the stroke and is painted before the head, so
                // the head fill covers its end.
                g2d.setStroke(new BasicStroke(stroke + 2F,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            } else {
                g2d.setStroke(new BasicStroke(stroke + 2F,BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL,0 , dashPattern, 0F));
            }
            g2d.drawLine(source.x, source.y, target.x, target.y);
        }
        
        //Draw polygon
        g2d.translate(target.x,target.y);
        g2d.rotate(angle);

        //if there is a dashed line we draw it first
        if(haveDashedStroke){
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
            g2d.setColor(dashedColor);
            if(dashPattern[0] == 1.0 && dashPattern[1] == 0.0){
                // The head outline is 4 px thinner than the stroke, clamped at 0, which is the
                // thinnest line Java2D draws.
                g2d.setStroke(new BasicStroke(Math.max(0F, stroke - 4F),BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            } else {
                g2d.setStroke(new BasicStroke(Math.max(0F, stroke - 4F),BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,0 , dashPattern, 0F));
            }
            g2d.drawPolygon(x,y,3);
        }
        
        //draw the polygon
        g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        // This composite stays active for the plain line, the oval and the label drawn after it.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
        g2d.setColor(strokeColor);
        g2d.fillPolygon(x,y,3);
        
        g2d.rotate(-angle);
        g2d.translate(-target.x,-target.y);
        
        //Finaly, draw a plain line if there is not any dashed part.
        if(!haveDashedStroke){
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
            g2d.setColor(strokeColor);
            if(strokePattern[0] == 1.0 && strokePattern[1] == 0.0){
                g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            } else {
                g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,0 , strokePattern, 0F));
            }
            g2d.drawLine(source.x, source.y, target.x, target.y);
        }
        
        //Draw text if any
        g2d.setFont(font);
        Rectangle2D temp = fm.getStringBounds(text, g2d);
        // textPosition is a percentage: 100 puts the label at the shortened target and 0 at the
        // far end of the span. With a span of 200 by 100 and a value of 50, the centre steps 100
        // and 50 back from the target.
        double divisor=((double)textPosition)/100;
        int addXCenter = Math.max(source.x,target.x) - Math.min(source.x,target.x);
        int addYCenter = Math.max(source.y,target.y) - Math.min(source.y,target.y);
        // Compound assignment on an int truncates the product back to an int.
        addXCenter*=(1 - divisor);
        addYCenter*=(1 - divisor);
        
        Point center = new Point(target);
        
        // The quadrant of angle picks which way to step back from the target. Angles outside 0 to
        // 2π, including negative ones, fall into the last branch.
        if(angle >= 0 && angle < (Math.PI/2)){
            center.x -= addXCenter;
            center.y -= addYCenter;
        } else if (angle >= (Math.PI/2) && angle < Math.PI){
            center.x += addXCenter;
            center.y -= addYCenter;
        } else if (angle >= Math.PI && angle < (3*Math.PI/2)){
            center.x += addXCenter;
            center.y += addYCenter;
        } else {
            center.x -= addXCenter;
            center.y += addYCenter;
        }
        
        //We want the middle of the label to be located at this point
        center.x -= (int)temp.getWidth()/2;
        center.y -= (int)temp.getHeight()/2;
        
        //We draw an oval behind the text, sized to the text bounds
        g2d.setColor(strokeColor);
        g2d.fillOval(center.x, center.y, (int)temp.getWidth(), (int)temp.getHeight());
        //And finaly, the text
        g2d.setColor(Color.white);
        
        // drawString takes a baseline, so the ascent is added to the top of the bounds.
        g2d.drawString(text,(int)center.getX(),(int)center.getY()+fm.getAscent());
    }
    
    /**
     * Create an arrow from origin to target with options in entry (params, fonts, colors, stroke, dashed style, ...)
     * this method uses the values already computed and stored in ArrowData.
     * @param g2d
     * @param source
     * @param originalTarget
     * @param data The data containing the various settings required for drawing the arrow
     */
    public static void drawArrow(Graphics2D g2d, Point source, Point originalTarget, ArrowData data) {
        
        //Conform to ArrowData data, we only dispose of these elements
        final Boolean haveDashedStroke = data.getArrowHaveDashedStroke();
        final Color dashedColor = data.getArrowDashedColor();
        final float dashedOpacity = data.getArrowDashedOpacity();
        final float[] dashPattern = data.getArrowDashedPattern();
        final float stroke = data.getArrowStroke();
        final Color strokeColor = data.getArrowStrokeColor();
        final Double strokeLuminance = data.getArrowStrokeLuminance();
        final float strokeOpacity = data.getArrowStrokeOpacity();
        final float[] strokePattern = data.getArrowStrokePattern();
        final String text = data.getArrowText();
        final Font font = data.getArrowFont();
        
        // Uninitialized data draws nothing. Target, angle, head polygon, label centre and bounds
        // are all read from ArrowData rather than computed here.
        if(!data.isInitialized())
            return;
        
        //retrieve calculated data
        final Point target = data.getPaintTarget();
        final double angle = data.getPaintAngle();
        
        
        //First draw the dashed portion.
        if(haveDashedStroke){
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dashedOpacity));
            g2d.setColor(dashedColor);
            if(dashPattern[0] == 1.0 && dashPattern[1] == 0.0){
                g2d.setStroke(new BasicStroke(stroke + 2F,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            } else {
                g2d.setStroke(new BasicStroke(stroke + 2F,BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL,0 , dashPattern, 0F));
            }
            g2d.drawLine(source.x, source.y, target.x, target.y);

            // Both branches apply the same transform. The dashed branch needs it earlier for the
            // head outline, which is drawn before the fill.
            g2d.translate(target.x, target.y);
            g2d.rotate(angle);

            if(dashPattern[0] == 1.0 && dashPattern[1] == 0.0){
                g2d.setStroke(new BasicStroke(Math.max(0F, stroke - 4F),BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            } else {
                g2d.setStroke(new BasicStroke(Math.max(0F, stroke - 4F),BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL,0 , dashPattern, 0F));
            }
            
            g2d.drawPolygon(data.getPaintX(),data.getPaintY(),3);
       
        }else{
            
            g2d.translate(target.x, target.y);
            g2d.rotate(angle);
            
        }
        
        
        // strokeColor stays current through the plain line and the label oval, since neither
        // changes the colour.
        g2d.setColor(strokeColor);	
        
        //draw the polygon
        g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, strokeOpacity));
        g2d.fillPolygon(data.getPaintX(),data.getPaintY(),3);
        
        g2d.rotate(-angle);
        g2d.translate(-target.x,-target.y);
        
        //Finaly, draw a plain line if there is not any dashed part.
        if(!haveDashedStroke){
            if(strokePattern[0] == 1.0 && strokePattern[1] == 0.0){
                g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            } else {
                g2d.setStroke(new BasicStroke(stroke,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,0 , strokePattern, 0F));
            }
            g2d.drawLine(source.x, source.y, target.x, target.y);
        }
        
        //Draw text (or maybe even not)
        g2d.setFont(font);
        
        /*
         * we retrieving the data
         */
        Point center = data.getPaintCenter();
        Rectangle2D stringBounds = data.getPaintStringBounds();
        //drawing if any label connected to the arrow
        if(stringBounds != null) {
            //We draw an oval behind the text, sized to the text bounds
            g2d.fillOval(center.x, center.y, (int)stringBounds.getWidth(), (int)stringBounds.getHeight());
        }
        
        // Metrics are read after setFont so the ascent matches the arrow font. The label is white
        // when strokeLuminance is below 128 and black from 128 up. The unboxing needs a non-null
        // luminance.
        final FontMetrics fm = g2d.getFontMetrics();
        
        //switch the label color in function of the arrow color
        if(strokeLuminance <128)
            g2d.setColor(Color.white);
        else
            g2d.setColor(Color.black);
        g2d.drawString(text,(int)center.getX(),(int)center.getY()+fm.getAscent());
        
    }
    
}
