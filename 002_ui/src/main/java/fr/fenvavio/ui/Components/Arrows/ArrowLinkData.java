/*
 * Holds the geometry and styling of a two-part link, where two outer points are each joined by an
 * arrow to a shared middle point that can carry a text label. Almost every Arrow1 and Arrow2
 * accessor forwards to one of two ArrowData objects: arrow 1 runs from source1 to middle, and
 * arrow 2 from source2 to middle. Callers set the points, the middle text and the styles, then
 * call init. init computes the angle from the middle to each end and measures the middle text. It
 * then sets each arrow's target offset from the text size and initializes both ArrowData objects
 * with their end points. A needUpdate flag and the measured text bounds are kept for other code to
 * read.
 */
package fr.fenvavio.ui.Components.Arrows;

import fr.fenvavio.common.MathUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ArrowLinkData {
	/**
	 * source1 and source2 are the outer ends and middle is where both arrows meet; all three start
	 * at (0, 0) until set.
	 */
	private Point source1;
	private Point middle;
	private Point source2;
	/**
	 * Empty by default, which tells init to leave both target offsets unchanged.
	 */
	private String middleText;
	private Color middleTextForeground;
	private Color middleTextBackground;
	/**
	 * sourceMiddleArrow backs every Arrow1 accessor and targetMiddleArrow backs every Arrow2
	 * accessor.
	 */
	private ArrowData sourceMiddleArrow;
	private ArrowData targetMiddleArrow;

	public ArrowLinkData() {
		this.source1 = new Point(0, 0);
		this.middle = new Point(0, 0);
		this.source2 = new Point(0, 0);
		this.middleText = "";
		this.middleTextForeground = Color.white;
		this.middleTextBackground = Color.black;

		this.sourceMiddleArrow = new ArrowData();
		this.targetMiddleArrow = new ArrowData();
	}

	/**
	 * Stored in degrees by init; both stay NaN until init has run at least once.
	 */
	private double angleSourceToMiddle = Double.NaN;
	private double angleTargetToMiddle = Double.NaN;
	private boolean needUpdate = true;
	/**
	 * Bounds of middleText as measured in init; null before the first init.
	 */
	private Rectangle2D paintStringBounds = null;

	/**
	 * Must be called after the points and middle text are set, and again after any of them change,
	 * because none of the setters recompute angles, bounds or offsets. middleText must not be
	 * null, since it is measured and compared here.
	 */
	public void init(){
		// The result is converted to degrees because the range checks below use degree bounds such
		// as 35 and 145.
		this.angleSourceToMiddle = Math.toDegrees(MathUtils.calculateAngle(this.middle, this.source1));
		this.angleTargetToMiddle = Math.toDegrees(MathUtils.calculateAngle(this.middle, this.source2));

		// Prepare display arrow text
		// to get Bounds of the text displayed in the arrow
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D temp = fm.getStringBounds(getMiddleText(), g);
		this.setPaintStringBounds(temp);

		// With empty middle text, arrow 1 keeps whatever target offset it already had.
		if (this.getMiddleText().compareTo("") != 0) {
			// Angles strictly inside 35–145 or 215–325 use half the text height; all others,
			// including exactly 35 or 145, use a quarter of the width. For example, bounds of
			// 60x15.8 at 90 degrees give (int)15.8 / 2 = 7, and at 10 degrees give 60 / 4 = 15.
			// The cast happens before the integer division.
			if ((angleSourceToMiddle > 35 && angleSourceToMiddle < 145) || (angleSourceToMiddle > 215 && angleSourceToMiddle < 325)) {
				this.setArrow1TargetOffset((int)temp.getHeight() / 2);
			} else {
				this.setArrow1TargetOffset((int)temp.getWidth() / 4);
			}
		}

		// Same rule as arrow 1, applied to the angle between the middle and source2.
		if (this.getMiddleText().compareTo("") != 0) {
			if ((angleTargetToMiddle > 35 && angleTargetToMiddle < 145) || (angleTargetToMiddle > 215 && angleTargetToMiddle < 325)) {
				this.setArrow2TargetOffset((int)temp.getHeight() / 2);
			} else {
				this.setArrow2TargetOffset((int)temp.getWidth() / 4);
			}
		}

		// Each arrow gets its outer end first and the shared middle second, after its offset has
		// been set above.
		this.sourceMiddleArrow.init(this.getSource1(), this.getMiddle());
		this.targetMiddleArrow.init(this.getSource2(), this.getMiddle());
	}

	public double getAngleSourceToMiddle() {
		return this.angleSourceToMiddle;
	}

	public double getAngleTargetToMiddle() {
		return this.angleTargetToMiddle;
	}

	public float[] getArrow1DashedPattern() {
		return this.sourceMiddleArrow.getArrowDashedPattern();
	}

	/**
	 * The array needs at least two elements. A second element of 0, as in {5, 0}, turns the dashed
	 * flag off, and any other value, as in {5, 3}, turns it on.
	 */
	public void setArrow1DashedPattern(float[] arrow1DashedPattern) {
		sourceMiddleArrow.setArrowDashedPattern(arrow1DashedPattern);
		if (arrow1DashedPattern[1] == 0) {
			this.sourceMiddleArrow.setArrowHaveDashedStroke(false);
		} else {
			this.sourceMiddleArrow.setArrowHaveDashedStroke(true);
		}
	}

	public float[] getArrow2DashedPattern() {
		return targetMiddleArrow.getArrowDashedPattern();
	}

	/**
	 * Same rule as arrow 1: the second element decides the dashed flag, so arrays shorter than two
	 * elements throw.
	 */
	public void setArrow2DashedPattern(float[] arrow2DashedPattern) {
		this.targetMiddleArrow.setArrowDashedPattern(arrow2DashedPattern);
		if (arrow2DashedPattern[1] == 0) {
			this.targetMiddleArrow.setArrowHaveDashedStroke(false);
		} else {
			this.targetMiddleArrow.setArrowHaveDashedStroke(true);
		}
	}

	public void setArrow1StrokePattern(float[] arrow1StrokePattern) {
		this.sourceMiddleArrow.setArrowStrokePattern(arrow1StrokePattern);
	}

	public float[] getArrow1StrokePattern() {
		return this.sourceMiddleArrow.getArrowStrokePattern();
	}

	public void setArrow2StrokePattern(float[] arrow2StrokePattern) {
		this.targetMiddleArrow.setArrowStrokePattern(arrow2StrokePattern);
	}

	public float[] getArrow2StrokePattern() {
		return this.targetMiddleArrow.getArrowStrokePattern();
	}

	public Point getSource1() {
		return source1;
	}

	/**
	 * Stores the given Point as is. The angles and arrows only reflect it after the next init.
	 */
	public void setSource1(Point source) {
		this.source1 = source;
	}

	public Point getSource2() {
		return source2;
	}

	public void setSource2(Point target) {
		this.source2 = target;
	}

	public void setMiddle(Point middle) {
		this.middle = middle;
	}

	public Point getMiddle() {
		return middle;
	}

	public String getMiddleText() {
		return middleText;
	}

	/**
	 * Changing the text does not re-measure it; paintStringBounds and the target offsets update
	 * only on the next init.
	 */
	public void setMiddleText(String middleText) {
		this.middleText = middleText;
	}

	/**
	 * Sets the text colour along with the text; the background colour is left unchanged.
	 */
	public void setMiddleText(String middleText, Color textColor){
		this.middleText = middleText;
		setMiddleTextForeground(textColor);
	}

	public Color getMiddleTextForeground() {
		return middleTextForeground;
	}

	public void setMiddleTextForeground(Color middleTextForeground) {
		this.middleTextForeground = middleTextForeground;
	}

	public Color getMiddleTextBackground() {
		return middleTextBackground;
	}

	public void setMiddleTextBackground(Color middleTextBackground) {
		this.middleTextBackground = middleTextBackground;
	}

	public Boolean getArrow1HaveDashedStroke() {
		return sourceMiddleArrow.getArrowHaveDashedStroke();
	}

	public void setArrow1HaveDashedStroke(Boolean smHaveDashedStroke) {
		this.sourceMiddleArrow.setArrowHaveDashedStroke(smHaveDashedStroke);
	}

	public float getArrow1Stroke() {
		return sourceMiddleArrow.getArrowStroke();
	}

	public void setArrow1Stroke(float smStroke) {
		this.sourceMiddleArrow.setArrowStroke(smStroke);
	}

	public Color getArrow1StrokeColor() {
		return sourceMiddleArrow.getArrowStrokeColor();
	}

	public void setArrow1StrokeColor(Color smStrokeColor) {
		this.sourceMiddleArrow.setArrowStrokeColor(smStrokeColor);
	}

	public Color getArrow1DashedColor() {
		return sourceMiddleArrow.getArrowDashedColor();
	}

	public void setArrow1DashedColor(Color smDashedColor) {
		this.sourceMiddleArrow.setArrowDashedColor(smDashedColor);
	}

	public String getArrow1Text() {
		return sourceMiddleArrow.getArrowText();
	}

	public void setArrow1Text(String smText) {
		this.sourceMiddleArrow.setArrowText(smText);
	}

	public Color getArrow1TextColor() {
		return sourceMiddleArrow.getArrowTextColor();
	}

	public void setArrow1TextColor(Color smTextColor) {
		this.sourceMiddleArrow.setArrowTextColor(smTextColor);
	}

	public Color getArrow1TextBackgroundColor() {
		return sourceMiddleArrow.getArrowTextBackgroundColor();
	}

	public void setArrow1TextBackgroundColor(Color smTextBackgroundColor) {
		this.sourceMiddleArrow.setArrowTextBackgroundColor(smTextBackgroundColor);
	}

	public Font getArrow1Font() {
		return sourceMiddleArrow.getArrowFont();
	}

	public void setArrow1Font(Font smFont) {
		this.sourceMiddleArrow.setArrowFont(smFont);
	}

	public Boolean getArrow2HaveDashedStroke() {
		return targetMiddleArrow.getArrowHaveDashedStroke();
	}

	public void setArrow2HaveDashedStroke(Boolean tmHaveDashedStroke) {
		this.targetMiddleArrow.setArrowHaveDashedStroke(tmHaveDashedStroke);
	}

	public float getArrow2Stroke() {
		return targetMiddleArrow.getArrowStroke();
	}

	public void setArrow2Stroke(float tmStroke) {
		this.targetMiddleArrow.setArrowStroke(tmStroke);
	}

	public Color getArrow2StrokeColor() {
		return targetMiddleArrow.getArrowStrokeColor();
	}

	public void setArrow2StrokeColor(Color tmStrokeColor) {
		this.targetMiddleArrow.setArrowStrokeColor(tmStrokeColor);
	}

	public Color getArrow2DashedColor() {
		return targetMiddleArrow.getArrowDashedColor();
	}

	public void setArrow2DashedColor(Color tmDashedColor) {
		this.targetMiddleArrow.setArrowDashedColor(tmDashedColor);
	}

	public String getArrow2Text() {
		return targetMiddleArrow.getArrowText();
	}

	public void setArrow2Text(String tmText) {
		this.targetMiddleArrow.setArrowText(tmText);
	}

	public Color getArrow2TextColor() {
		return targetMiddleArrow.getArrowTextColor();
	}

	public void setArrow2TextColor(Color tmTextColor) {
		this.targetMiddleArrow.setArrowTextColor(tmTextColor);
	}

	public Color getArrow2TextBackgroundColor() {
		return targetMiddleArrow.getArrowTextBackgroundColor();
	}

	public void setArrow2TextBackgroundColor(Color tmTextBackgroundColor) {
		this.targetMiddleArrow.setArrowTextBackgroundColor(tmTextBackgroundColor);
	}

	public Font getArrow2Font() {
		return targetMiddleArrow.getArrowFont();
	}

	public void setArrow2Font(Font tmFont) {
		this.targetMiddleArrow.setArrowFont(tmFont);
	}

	public int getArrow1TargetOffset() {
		return sourceMiddleArrow.getArrowTargetOffset();
	}

	/**
	 * init overwrites this value whenever the middle text is non-empty, so a manual value only
	 * survives init when the text is empty.
	 */
	public void setArrow1TargetOffset(int smTargetOffset) {
		this.sourceMiddleArrow.setArrowTargetOffset(smTargetOffset);
	}

	public int getArrow2TargetOffset() {
		return targetMiddleArrow.getArrowTargetOffset();
	}

	public void setArrow2TargetOffset(int tmTargetOffset) {
		this.targetMiddleArrow.setArrowTargetOffset(tmTargetOffset);
	}

	public float getArrow1DashedOpacity() {
		return this.sourceMiddleArrow.getArrowDashedOpacity();
	}

	public void setArrow1DashedOpacity(float arrow1dashedOpacity) {
		this.sourceMiddleArrow.setArrowDashedOpacity(arrow1dashedOpacity);
	}

	public float getArrow1StrokeOpacity() {
		return this.sourceMiddleArrow.getArrowStrokeOpacity();
	}

	public void setArrow1StrokeOpacity(float arrow1strokeOpacity) {
		this.sourceMiddleArrow.setArrowStrokeOpacity(arrow1strokeOpacity);
	}

	public float getArrow2DashedOpacity() {
		return this.targetMiddleArrow.getArrowDashedOpacity();
	}

	public void setArrow2DashedOpacity(float arrow2dashedOpacity) {
		this.targetMiddleArrow.setArrowDashedOpacity(arrow2dashedOpacity);
	}

	public float getArrow2StrokeOpacity() {
		return this.targetMiddleArrow.getArrowStrokeOpacity();
	}

	public void setArrow2StrokeOpacity(float arrow2strokeOpacity) {
		this.targetMiddleArrow.setArrowStrokeOpacity(arrow2strokeOpacity);
	}

	/**
	 * The int overload sets a text position, while the Color overload below sets a background
	 * colour instead; neither changes the font.
	 */
	public void setArrow2Text(String text, Color textColor, int position) {
		setArrow2Text(text);
		setArrow2TextColor(textColor);
		setArrow2TextPosition(position);
	}

	public void setArrow2Text(String text, Color textColor, Color textBackgroundColor) {
		setArrow2Text(text);
		setArrow2TextColor(textColor);
		setArrow2TextBackgroundColor(textBackgroundColor);
	}

	/**
	 * Reuses arrow 1's current dashed opacity and pattern, so that pattern must already have at
	 * least two elements.
	 */
	public void setArrow1DashedStroke(Boolean haveDashedStroke, Color dashedColor) {
		this.setArrow1DashedStroke(haveDashedStroke, dashedColor, this.sourceMiddleArrow.getArrowDashedOpacity(), this.sourceMiddleArrow.getArrowDashedPattern());
	}

	public void setArrow2DashedStroke(Boolean haveDashedStroke, Color dashedColor) {
		this.setArrow2DashedStroke(haveDashedStroke, dashedColor, this.targetMiddleArrow.getArrowDashedOpacity(), this.targetMiddleArrow.getArrowDashedPattern());
	}

	/**
	 * The pattern setter first derives the dashed flag from dashedPattern[1], and the last call
	 * then replaces it with haveDashedStroke, so the explicit flag wins. Swapping the last two
	 * calls would let the pattern decide instead.
	 */
	public void setArrow1DashedStroke(Boolean haveDashedStroke, Color dashedColor, float opacity, float[] dashedPattern) {
		this.setArrow1DashedColor(dashedColor);
		this.setArrow1DashedOpacity(opacity);
		this.setArrow1DashedPattern(dashedPattern);
		this.setArrow1HaveDashedStroke(haveDashedStroke);
	}

	/**
	 * Same order as arrow 1: the explicit haveDashedStroke is applied last and overrides the flag
	 * derived from the pattern.
	 */
	public void setArrow2DashedStroke(Boolean haveDashedStroke, Color dashedColor, float opacity, float[] dashedPattern) {
		this.setArrow2DashedColor(dashedColor);
		this.setArrow2DashedOpacity(opacity);
		this.setArrow2DashedPattern(dashedPattern);
		this.setArrow2HaveDashedStroke(haveDashedStroke);
	}

	public void setArrow1Text(String text, Color textColor, int position) {
		setArrow1Text(text);
		setArrow1TextColor(textColor);
		setArrow1TextPosition(position);
	}

	public void setArrow1Text(String text, Color textColor, Color textBackgroundColor) {
		setArrow1Text(text);
		setArrow1TextColor(textColor);
		setArrow1TextBackgroundColor(textBackgroundColor);
	}

	/**
	 * Defaults the opacity to 1.0f and keeps arrow 1's current stroke pattern.
	 */
	public void setArrow1Stroke(float size, Color color) {
		setArrow1Stroke(size, color, 1.0f);
	}

	/**
	 * Defaults the opacity to 1.0f and keeps arrow 2's current stroke pattern.
	 */
	public void setArrow2Stroke(float size, Color color) {
		setArrow2Stroke(size, color, 1.0f);
	}

	public void setArrow1Stroke(float size, Color color, float opacity) {
		setArrow1Stroke(size, color, opacity, this.sourceMiddleArrow.getArrowStrokePattern());
	}

	public void setArrow2Stroke(float size, Color color, float opacity) {
		setArrow2Stroke(size, color, opacity, this.targetMiddleArrow.getArrowStrokePattern());
	}

	/**
	 * Applies the size, colour, opacity and pattern to arrow 1 in one call; none of them triggers
	 * init.
	 */
	public void setArrow1Stroke(float size, Color color, float opacity, float[] strokePattern) {
		setArrow1Stroke(size);
		setArrow1StrokeColor(color);
		setArrow1StrokeOpacity(opacity);
		setArrow1StrokePattern(strokePattern);
	}

	public void setArrow2Stroke(float size, Color color, float opacity, float[] strokePattern) {
		setArrow2Stroke(size);
		setArrow2StrokeColor(color);
		setArrow2StrokeOpacity(opacity);
		setArrow2StrokePattern(strokePattern);
	}

	public int getArrow1TextPosition() {
		return sourceMiddleArrow.getArrowTextPosition();
	}

	public void setArrow1TextPosition(int arrow1TextPosition) {
		this.sourceMiddleArrow.setArrowTextPosition(arrow1TextPosition);
	}

	public int getArrow2TextPosition() {
		return targetMiddleArrow.getArrowTextPosition();
	}

	public void setArrow2TextPosition(int arrow2TextPosition) {
		this.targetMiddleArrow.setArrowTextPosition(arrow2TextPosition);
	}

	/**
	 * Returns the live ArrowData, so changes made through it are shared with every Arrow1
	 * accessor.
	 */
	public ArrowData getSourceMiddleArrow() {
		return sourceMiddleArrow;
	}

	/**
	 * Replaces the whole arrow 1 object; every Arrow1 accessor then refers to the new one, and it
	 * is only initialized by the next init.
	 */
	public void setSourceMiddleArrow(ArrowData sourceMiddleArrow) {
		this.sourceMiddleArrow = sourceMiddleArrow;
	}

	public ArrowData getTargetMiddleArrow() {
		return targetMiddleArrow;
	}

	public void setTargetMiddleArrow(ArrowData targetMiddleArrow) {
		this.targetMiddleArrow = targetMiddleArrow;
	}

	/**
	 * Starts true; nothing in this class changes it except setNeedUpdate.
	 */
	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	/**
	 * Null until init has measured the middle text, so callers reading it earlier must handle
	 * null.
	 */
	public Rectangle2D getPaintStringBounds() {
		return paintStringBounds;
	}

	public void setPaintStringBounds(Rectangle2D paintStringBounds) {
		this.paintStringBounds = paintStringBounds;
	}

}
