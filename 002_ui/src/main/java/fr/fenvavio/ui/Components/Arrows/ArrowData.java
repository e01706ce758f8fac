package fr.fenvavio.ui.Components.Arrows;

import fr.fenvavio.common.MathUtils;
import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ArrowData {
	
	//Default values
	private Boolean arrowHaveDashedStroke = false;
	private float arrowStroke = 7;
	private Color arrowStrokeColor = Color.DARK_GRAY;
	private double arrowStrokeLuminance = 0;
	private Color arrowDashedColor = Color.black;
	private String arrowText = "";
	private Color arrowTextColor = Color.gray;
	private Color arrowTextBackgroundColor = Tools.getColor("#FF000000");
	private int arrowTextPosition = 0; //label position along the arrow, as a percentage
	private Font arrowFont = Font.decode("Arial-12-bold"); //label font
	private int arrowTargetOffset = 0;
	private float arrowDashedOpacity = 1.0f;
	private float arrowStrokeOpacity = 1.0f;
	private float[] arrowDashedPattern = {1,0};
	private float[] arrowStrokePattern = {1,0};
	
	//Dynamic values to be calculated as well
	private boolean initialized = false;
	private int paintArrowSize = 0;
	private double paintAngle = Double.NaN;
	private int[] paintX = null;
	private int[] paintY = null;
	private int paintXOffset;
	private int paintYOffset;
	private Point paintTarget = null;
	private Point paintCenter = null;
	private Rectangle2D paintStringBounds = null;
	
	public void init(Point source, Point target){
		
			//Compute arrow head size relatively to stroke provided
			setPaintArrowSize( 3*(int) getArrowStroke() / 2 );
			
			//Compute polygon segment size before rotation of g
			paintX = new int[]{0, 2*getPaintArrowSize(), 0};
			paintY = new int[]{-getPaintArrowSize(), 0, getPaintArrowSize()};

			//Compute angle of rotation and translation of g according to source and target
			setPaintAngle( MathUtils.calculateAngle(source, target) );
			
			//Compute the difference between source and target coordinates in x and y
			double dx = target.x - source.x;
			double dy = target.y - source.y;
			
			//Calculate the distance between source and target
			double length = Math.sqrt( Math.pow(dx, 2.0) + Math.pow(dy, 2.0));
			
			//Compute a calculatedLength which is the exact length of the arrow
			double calculatedLength = length  - (getPaintArrowSize() + getArrowTargetOffset());
			
			//Calculate x and y offsets
			setPaintXOffset( (int) (dx - (  (calculatedLength * Math.pow(dx, 1.0)) / length) ) );
			setPaintYOffset( (int) (dy - (  (calculatedLength * Math.pow(dy, 1.0)) / length) ) );
			
			//copy target coordinates to little points 
			paintTarget = new Point(target);
			
			//offset coordinates of target.x and target.y by twice the offset
			//so that the arrow is calculated like if it had finished with a complete arrowSize
			//and not ran short 
			paintTarget.x -= (2 * getPaintXOffset());
			paintTarget.y -= (2 * getPaintYOffset());
			
			//Get textPosition value as percentage so that its value is useful for calculation
			double divisor = (double)getArrowTextPosition()/100;
			
			//copy line value to calculate coordinates for label location tag
			int addXCenter = Math.max(source.x, target.x) - Math.min(source.x, target.x);
			int addYCenter = Math.max(source.y, target.y) - Math.min(source.y, target.y);
			addXCenter = (int) (addXCenter * (1 - divisor));
			addYCenter = (int) (addYCenter * (1 - divisor));
			
			//create point to paint the useful label offset in function of the arrow
			paintCenter = new Point(paintTarget);
			
			if(paintAngle >= 0 && paintAngle < Math.PI/2){
				
				//enters here if angle is between [0, 90[°
				paintCenter.x -= addXCenter;
				paintCenter.y -= addYCenter;
				
			} else if(paintAngle >= Math.PI/2 && paintAngle < Math.PI){
				
				//enters here if angle is between [90, 180[°
				paintCenter.x += addXCenter;
				paintCenter.y -= addYCenter;
				
			} else if(paintAngle >= Math.PI && paintAngle < 3*Math.PI/2){
				
				//enters here if angle is between [180, 270[°
				paintCenter.x += addXCenter;
				paintCenter.y += addYCenter;
				
			} else{
				
				//enters here if angle is between [270, 360[°
				paintCenter.x -= addXCenter;
				paintCenter.y += addYCenter;
				
			}
			
			//Create image in memory
			BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	        //Create graphic instance from buffered image
	        Graphics2D g = image.createGraphics();
	        
	        //Set font
	        g.setFont( arrowFont );
	        
	        //Get metrics from the graphics
			FontMetrics fm = g.getFontMetrics();
			
			//Get label bounds
			Rectangle2D temp = fm.getStringBounds(getArrowText(), g);
			
			//Set tool tip's bounds
			setPaintStringBounds(temp);
			
			//adjust to fit exactly in tooltip size
			paintCenter.x -= ((int)temp.getWidth()/2);
			paintCenter.y -= ((int)temp.getHeight()/2);
			
			//Set state to be initialized
			setInitialized(true);
	}

	public Boolean getArrowHaveDashedStroke() {
		return arrowHaveDashedStroke;
	}

	public void setArrowHaveDashedStroke(Boolean arrowHaveDashedStroke) {
		this.arrowHaveDashedStroke = arrowHaveDashedStroke;
	}

	public float getArrowStroke() {
		return arrowStroke;
	}

	public void setArrowStroke(float arrowStroke) {
		this.arrowStroke = arrowStroke;
	}

	public Color getArrowStrokeColor() {
		return arrowStrokeColor;
	}

	public void setArrowStrokeColor(Color arrowStrokeColor) {
		this.arrowStrokeColor = arrowStrokeColor;
		this.setArrowStrokeLuminance(0.2126*arrowStrokeColor.getRed() + 0.7152*arrowStrokeColor.getGreen() + 0.0722*arrowStrokeColor.getBlue());
	}

	public Color getArrowDashedColor() {
		return arrowDashedColor;
	}

	public void setArrowDashedColor(Color arrowDashedColor) {
		this.arrowDashedColor = arrowDashedColor;
	}

	public String getArrowText() {
		return arrowText;
	}

	public void setArrowText(String arrowText) {
		if(!this.arrowText.equals(arrowText)){
			this.paintStringBounds = null;
		}
		this.arrowText = arrowText;
	}

	public Color getArrowTextColor() {
		return arrowTextColor;
	}

	public void setArrowTextColor(Color arrowTextColor) {
		this.arrowTextColor = arrowTextColor;
	}

	public Color getArrowTextBackgroundColor() {
		return arrowTextBackgroundColor;
	}

	public void setArrowTextBackgroundColor(Color arrowTextBackgroundColor) {
		this.arrowTextBackgroundColor = arrowTextBackgroundColor;
	}

	public int getArrowTextPosition() {
		return arrowTextPosition;
	}

	public void setArrowTextPosition(int arrowTextPosition) {
		this.arrowTextPosition = arrowTextPosition;
	}

	public Font getArrowFont() {
		return arrowFont;
	}

	public void setArrowFont(Font arrowFont) {
		this.arrowFont = arrowFont;
	}

	public int getArrowTargetOffset() {
		return arrowTargetOffset;
	}

	public void setArrowTargetOffset(int arrowTargetOffset) {
		this.arrowTargetOffset = arrowTargetOffset;
	}

	public float getArrowDashedOpacity() {
		return arrowDashedOpacity;
	}

	public void setArrowDashedOpacity(float arrowDashedOpacity) {
		this.arrowDashedOpacity = arrowDashedOpacity;
	}

	public float getArrowStrokeOpacity() {
		return arrowStrokeOpacity;
	}

	public void setArrowStrokeOpacity(float arrowStrokeOpacity) {
		this.arrowStrokeOpacity = arrowStrokeOpacity;
	}

	public float[] getArrowDashedPattern() {
		return arrowDashedPattern;
	}

	public void setArrowDashedPattern(float[] arrowDashedPattern) {
		this.arrowDashedPattern = arrowDashedPattern;
	}

	public float[] getArrowStrokePattern() {
		return arrowStrokePattern;
	}

	public void setArrowStrokePattern(float[] arrowStrokePattern) {
		this.arrowStrokePattern = arrowStrokePattern;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public int getPaintArrowSize() {
		return paintArrowSize;
	}

	public void setPaintArrowSize(int paintArrowSize) {
		this.paintArrowSize = paintArrowSize;
	}

	public double getPaintAngle() {
		return paintAngle;
	}

	public void setPaintAngle(double paintAngle) {
		this.paintAngle = paintAngle;
	}

	public int[] getPaintX() {
		return paintX;
	}

	public void setPaintX(int[] paintX) {
		this.paintX = paintX;
	}

	public int[] getPaintY() {
		return paintY;
	}

	public void setPaintY(int[] paintY) {
		this.paintY = paintY;
	}

	public int getPaintXOffset() {
		return paintXOffset;
	}

	public void setPaintXOffset(int paintXOffset) {
		this.paintXOffset = paintXOffset;
	}

	public int getPaintYOffset() {
		return paintYOffset;
	}

	public void setPaintYOffset(int paintYOffset) {
		this.paintYOffset = paintYOffset;
	}

	public Point getPaintCenter() {
		return paintCenter;
	}

	public void setPaintCenter(Point paintCenter) {
		this.paintCenter = paintCenter;
	}

	public Rectangle2D getPaintStringBounds() {
		return paintStringBounds;
	}

	public void setPaintStringBounds(Rectangle2D paintStringBounds) {
		this.paintStringBounds = paintStringBounds;
	}

	public Point getPaintTarget() {
		return paintTarget;
	}

	public void setPaintTarget(Point paintTarget) {
		this.paintTarget = paintTarget;
	}

	public double getArrowStrokeLuminance() {
		return arrowStrokeLuminance;
	}

	public void setArrowStrokeLuminance(double arrowStrokeLuminance) {
		this.arrowStrokeLuminance = arrowStrokeLuminance;
	}

}
