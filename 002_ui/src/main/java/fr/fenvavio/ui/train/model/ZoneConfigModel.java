/*
 * Stores the settings of one display zone: position and size, two fonts, a label, three colors, a
 * border thickness, six on/off display features, a conductor position, a severity level, and color
 * set and theme names. Instances are plain mutable holders, and nothing is checked or derived
 * here. Each setter returns this so values can be set in one chain, which ZoneConfigModelParser
 * does after building an instance with the no-argument constructor.
 */
package fr.fenvavio.ui.train.model;

import java.awt.Color;
import java.awt.Font;

/**
 * Configuration of a Conductor Train zone.
 */
public class ZoneConfigModel {

    /////////////////////////////////
    // ZONE configuration options //
    /////////////////////////////////
    private int x;

    /**
     * Together with x, and with width and height below, y is copied from the arguments of
     * ZoneConfigModelParser.parseConfig rather than read from the zone XML.
     */
    private int y;

    private int width;

    private int height;

    /**
     * opaque, font and labelText also come from the caller, not from the XML.
     */
    private boolean opaque;

    /**
     * font is the caller's font and is kept apart from contentFont, which the parser always sets
     * to a fixed plain 12-point font whatever the XML says.
     */
    private Font font;

    private String labelText;

    /**
     * The parser reads this from the borderThickness attribute with Integer.parseInt and uses 1
     * when the attribute is absent.
     */
    private int borderThickness;

    // Enabled features
    private boolean displayCommutations;
    /**
     * Like displayCommutations above, each flag is read from the XML attribute of the same name
     * with Boolean.parseBoolean, so only "true" in any letter case turns it on.
     */
    private boolean displayExpectedTimes;
    private boolean displayRealisedTimes;
    private boolean displayLogos;
    private boolean displayRunStoriesOnly;
    /**
     * The parser defaults only this flag to true when its attribute is missing. Without any XML it
     * stays false, since a boolean field starts false.
     */
    private boolean displayTimeline;

    // Colors
    private Color background;
    /**
     * Together with background above, these colors come from the background, foreground and
     * borderColor attributes through Tools.getColor, and stay null when no XML is given.
     */
    private Color foreground;
    private Color borderColor;
    // Font to be applied to the displayed content
    private Font contentFont;
    // The position of the conductor on the display
    private int conductorPosition;
    // Severity level
    private int severity;
    // Color set name
    private String colorSet;
    // Theme name
    private String theme;

    /**
     * Leaves every field at its Java default (0, false or null) until the setters fill it.
     * ZoneConfigModelParser relies on this constructor.
     */
    public ZoneConfigModel() {
        super();
    }

    /**
     * Parameter order differs from field order: contentFont follows labelText, and borderThickness
     * comes after the three colors. Positional arguments must follow this signature, not the field
     * list.
     */
    public ZoneConfigModel(int x, int y, int width, int height, boolean opaque, Font font,
                           String labelText, Font contentFont, Color background, Color foreground, Color borderColor,
                           int borderThickness, int conductorPosition, int severity,
                           boolean displayCommutations, boolean displayExpectedTimes, boolean displayRealisedTimes,
                           boolean displayLogos, boolean displayRunStoriesOnly, boolean displayTimeline,
                           String colorSet, String theme) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.opaque = opaque;
        this.font = font;
        this.labelText = labelText;
        this.contentFont = contentFont;
        this.background = background;
        this.foreground = foreground;
        this.borderColor = borderColor;
        this.borderThickness = borderThickness;
        this.conductorPosition = conductorPosition;
        this.severity = severity;
        this.displayCommutations = displayCommutations;
        this.displayExpectedTimes = displayExpectedTimes;
        this.displayRealisedTimes = displayRealisedTimes;
        this.displayLogos = displayLogos;
        this.displayRunStoriesOnly = displayRunStoriesOnly;
        this.displayTimeline = displayTimeline;
        this.colorSet = colorSet;
        this.theme = theme;
    }

    public int getX() {
        return x;
    }

    /**
     * Setters store any value given, including negative sizes or null fonts and colors, and return
     * this so calls chain, as in setX(10).setY(20).
     */
    public ZoneConfigModel setX(int x) {
        this.x = x;
        return this;
    }

    public int getY() {
        return y;
    }

    public ZoneConfigModel setY(int y) {
        this.y = y;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ZoneConfigModel setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ZoneConfigModel setHeight(int height) {
        this.height = height;
        return this;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public ZoneConfigModel setOpaque(boolean opaque) {
        this.opaque = opaque;
        return this;
    }

    public Font getFont() {
        return font;
    }

    public ZoneConfigModel setFont(Font font) {
        this.font = font;
        return this;
    }

    public String getLabelText() {
        return labelText;
    }

    public ZoneConfigModel setLabelText(String labelText) {
        this.labelText = labelText;
        return this;
    }

    public Font getContentFont() {
        return contentFont;
    }

    public ZoneConfigModel setContentFont(Font contentFont) {
        this.contentFont = contentFont;
        return this;
    }

    public Color getBackground() {
        return background;
    }

    public ZoneConfigModel setBackground(Color background) {
        this.background = background;
        return this;
    }

    public Color getForeground() {
        return foreground;
    }

    public ZoneConfigModel setForeground(Color foreground) {
        this.foreground = foreground;
        return this;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public ZoneConfigModel setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getBorderThickness() {
        return borderThickness;
    }

    public ZoneConfigModel setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        return this;
    }

    public int getConductorPosition() {
        return conductorPosition;
    }

    /**
     * Read from the conductorPosition attribute, with 0 when absent. No range is enforced.
     */
    public ZoneConfigModel setConductorPosition(int conductorPosition) {
        this.conductorPosition = conductorPosition;
        return this;
    }

    public int getSeverity() {
        return severity;
    }

    /**
     * Read from the severity attribute, with 0 when absent. Any int is stored as is.
     */
    public ZoneConfigModel setSeverity(int severity) {
        this.severity = severity;
        return this;
    }

    public boolean isDisplayCommutations() {
        return displayCommutations;
    }

    public ZoneConfigModel setDisplayCommutations(boolean displayCommutations) {
        this.displayCommutations = displayCommutations;
        return this;
    }

    public boolean isDisplayExpectedTimes() {
        return displayExpectedTimes;
    }

    public ZoneConfigModel setDisplayExpectedTimes(boolean displayExpectedTimes) {
        this.displayExpectedTimes = displayExpectedTimes;
        return this;
    }

    public boolean isDisplayRealisedTimes() {
        return displayRealisedTimes;
    }

    public ZoneConfigModel setDisplayRealisedTimes(boolean displayRealisedTimes) {
        this.displayRealisedTimes = displayRealisedTimes;
        return this;
    }

    public boolean isDisplayLogos() {
        return displayLogos;
    }

    public ZoneConfigModel setDisplayLogos(boolean displayLogos) {
        this.displayLogos = displayLogos;
        return this;
    }

    public boolean isDisplayRunStoriesOnly() {
        return displayRunStoriesOnly;
    }

    public ZoneConfigModel setDisplayRunStoriesOnly(boolean displayRunStoriesOnly) {
        this.displayRunStoriesOnly = displayRunStoriesOnly;
        return this;
    }

    public boolean isDisplayTimeline() {
        return displayTimeline;
    }

    public ZoneConfigModel setDisplayTimeline(boolean displayTimeline) {
        this.displayTimeline = displayTimeline;
        return this;
    }

    public String getColorSet() {
        return colorSet;
    }

    /**
     * colorSet and theme both default to "CLASSIC" when XML is given without those attributes, and
     * stay null when no XML is given.
     */
    public ZoneConfigModel setColorSet(String colorSet) {
        this.colorSet = colorSet;
        return this;
    }

    public String getTheme() {
        return theme;
    }

    public ZoneConfigModel setTheme(String theme) {
        this.theme = theme;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Writes one tab-indented "name: value" line for every field except contentFont and
        // severity. Fonts and colors appear through their own toString.
        sb.append("ZoneConfigModel :").append("\n")
                .append("\t").append("x: ").append(x).append("\n")
                .append("\t").append("y: ").append(y).append("\n")
                .append("\t").append("width: ").append(width).append("\n")
                .append("\t").append("height: ").append(height).append("\n")
                .append("\t").append("opaque: ").append(opaque).append("\n")
                .append("\t").append("font: ").append(font).append("\n")
                .append("\t").append("labelText: ").append(labelText).append("\n")
                .append("\t").append("background: ").append(background).append("\n")
                .append("\t").append("foreground: ").append(foreground).append("\n")
                .append("\t").append("borderColor: ").append(borderColor).append("\n")
                .append("\t").append("borderThickness: ").append(borderThickness).append("\n")
                .append("\t").append("conductorPosition: ").append(conductorPosition).append("\n")
                .append("\t").append("displayCommutations: ").append(displayCommutations).append("\n")
                .append("\t").append("displayExpectedTimes: ").append(displayExpectedTimes).append("\n")
                .append("\t").append("displayRealisedTimes: ").append(displayRealisedTimes).append("\n")
                .append("\t").append("displayLogos: ").append(displayLogos).append("\n")
                .append("\t").append("displayRunStoriesOnly: ").append(displayRunStoriesOnly).append("\n")
                .append("\t").append("displayTimeline: ").append(displayTimeline).append("\n")
                .append("\t").append("colorSet: ").append(colorSet).append("\n")
                .append("\t").append("theme: ").append(theme).append("\n");
        return sb.toString();
    }

}
