package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Component drawing the back locomotive of a TER train, with optional labels
 * for a text and a rallying time.
 */
public class TerBackLocomotiveFrame extends JComponent {
  /** Serial ID. */
  private static final long serialVersionUID = 1L;
  /** The primary color of the wagon as an AWT color. */
  private static final Color TER_PRIMARY_COLOR = Color.lightGray;
  /** The secondary color of the wagon as an AWT color. */
  private static final Color TER_SECONDARY_COLOR = Color.darkGray;
  /** The color of the painted part of the wagon. */
  private static final Color TER_PAINT_COLOR = new Color(0, 0, 178);
  /** The color of the details of the wagon. */
  private static final Color TER_DETAIL_COLOR = new Color(31, 32, 33);
  /** Another color of the details of the wagon. */
  private static final Color TER_DETAIL_COLOR_2 = Color.GRAY;
  /** The color of the font. */
  private static final Color FONT_COLOR = Color.BLACK;

  /**
   * Color of the wagon.
   */
  private Color color;
  /**
   * Color of the wagon's border.
   */
  private Color borderColor;
  /**
   * TexturePaint used to fill the locomotive windows. If this parameter is
   * {@code null}, {@link #color} is used instead.
   */
  private TexturePaint texturePaint;
  /**
   * Width of the frame.
   */
  private float width;
  /**
   * Height of the frame.
   */
  private float height;
  /**
   * Interval used as spacing between the frame borders and its contents.
   */
  private float interval;
  /**
   * Height of the wagon, smaller than the frame height to fit the wheels and
   * connector.
   */
  private float wagonHeight;
  /**
   * Diameter of the frame's wheels.
   */
  private float wheelDiameter;

  /**
   * Creates a frame for the vehicle with a certain {@code width} and
   * {@code height}. It creates also the two labels inside its body with the
   * corresponding text.
   * 
   * @param text:
   *          vehicle's text
   * @param duration:
   *          vehicle rallying time
   * @param color:
   *          color of the vehicle
   * @param borderColor:
   *          color of the vehicle's border
   * @param texturePaint
   *          TexturePaint used to fill the locomotive windows. If this
   *          parameter is {@code null}, it is not used.
   * @param font:
   *          font of the vehicle
   * @param width:
   *          width of the vehicle
   * @param height:
   *          height of the vehicle
   * @param interval:
   *          space between the two wagons
   * @param wheelDiameter
   *          the diameter of one wheel
   * @param showText
   *          boolean indicating if the text should be shown in the label or
   *          not
   * @param showDuration
   *          boolean indicating if the rallying time should be shown in the
   *          label or not
   */
  TerBackLocomotiveFrame(final String text, final String duration, final Color color,
      final Color borderColor, final TexturePaint texturePaint, final Font font, final float width,
      final float height, final float interval, final float wheelDiameter,
      final boolean showText, final boolean showDuration) {
    this.color = color;
    this.borderColor = borderColor;
    this.texturePaint = texturePaint;
    this.width = width;
    this.height = height;
    this.interval = interval;
    this.wheelDiameter = wheelDiameter;
    this.wagonHeight = Math.round(5f * height / 6f);

    // Determine the size and location of the train wagon
    setBounds(0, 0, Math.round(width), Math.round(height + (wheelDiameter / 2f)));
    setOpaque(false);
    setLayout(null);

    // Creates a label for the rallying time
    // Define the initial height of the label for the rallying time
    final float labelHeight = wagonHeight / 4f;
    // Initial width of the label for the rallying time
    int durationLabelWidth = 0;
    if (showDuration) {
      // Creation of the label for the rallying time
      final JLabel durationLabel = new JLabel(duration);
      // Definition of the label alignment, color and position
      durationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      durationLabel.setForeground(FONT_COLOR);
      durationLabel.setBounds(Math.round(9f * width / 18f), Math.round(height - (wagonHeight / 6f)
          - labelHeight), Math.round(6f * width / 18f), Math.round(labelHeight));
      // Adapted font size to label size
      final int fontSizeToUse =
          Tools.getAdaptedFontSizeToComponentWidthAndHeight(font, durationLabel.getFontMetrics(font)
              .stringWidth(duration), durationLabel.getFontMetrics(font).getHeight(),
              durationLabel.getWidth(), durationLabel.getHeight());
      durationLabel.setFont(new Font(font.getName(), Font.PLAIN, fontSizeToUse));
      // New label's size
      durationLabelWidth =
          durationLabel.getFontMetrics(durationLabel.getFont()).stringWidth(duration)
              + Math.round(interval / 2f);
      durationLabel.setBounds(Math.round((15f * width / 18f) - durationLabelWidth),
          Math.round(height - (wagonHeight / 6f) - labelHeight), durationLabelWidth,
          Math.round(labelHeight));
      // Add label to component
      add(durationLabel);
    }


    // Creates label for the vehicle's text
    if (showText) {
      // Creation of the label for the vehicle's text
      final JLabel textLabel = new JLabel(text);
      // Definition of the label alignment, color and position
      textLabel.setHorizontalAlignment(SwingConstants.LEFT);
      textLabel.setForeground(FONT_COLOR);
      textLabel.setBounds(
          Math.round(interval),
          Math.round(height - (wagonHeight / 6f) - labelHeight),
          Math.round((15f * width / 18f) - durationLabelWidth - (3f * interval / 2f)),
          Math.round(labelHeight));
      // Adapted font size for the label
      final int fontSizeToUse =
          Tools.getAdaptedFontSizeToComponentHeight(font, textLabel.getFontMetrics(font)
              .getHeight(), textLabel.getHeight());
      textLabel.setFont(new Font(font.getName(), Font.PLAIN, fontSizeToUse));

      // Add label to component
      add(textLabel);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  @Override
  public void paintComponent(final Graphics g) {
    super.paintComponent(g);

    final Graphics2D g2d = (Graphics2D) g;

    // Prepare the drawing of the black connector
    g2d.setColor(Color.BLACK);

    // Begin drawing the wagon
    // Drawing the locomotive connector
    // Fill the left connector
    g2d.fillRect(0, Math.round(height - wagonHeight + (interval / 2f)), Math.round(interval / 2f),
        Math.round(wagonHeight - (interval / 2f)));
    // Set the color of the borders
    g2d.setColor(borderColor);
    // Set the border at the top of the connector
    g2d.drawLine(0, Math.round(height - wagonHeight + (interval / 2f)), Math.round(interval / 2f),
        Math.round(height - wagonHeight + (interval / 2f)));
    // Set the border at the bottom of the connector
    g2d.drawLine(0, Math.round(height), Math.round(interval / 2f), Math.round(height));
    // Create the generalpath defining the locomotive wagon's body
    final GeneralPath shape = new GeneralPath();
    // Begin shape definition
    shape.moveTo(interval / 2f, height - wagonHeight);
    shape.lineTo((5f * width / 6f), height - wagonHeight);
    shape.curveTo(width, height - (wagonHeight / 2f), width, height - (wagonHeight / 4f), width,
        height - (wagonHeight / 6f));
    shape.lineTo(width - (interval / 2f), height);
    shape.quadTo(width, height + (wheelDiameter / 4f), width - (interval / 2f), height
        + (wheelDiameter / 4f));
    shape.lineTo(interval / 2f, height + (wheelDiameter / 4f));
    shape.lineTo(interval / 2f, height - wagonHeight);
    // Close the shape after drawing
    shape.closePath();
    // Create the generalpath defining the locomotive wagon's bottom sixth
    final GeneralPath bottom = new GeneralPath();
    // Begin shape definition
    bottom.moveTo(interval / 2f, height - (wagonHeight / 6f));
    bottom.lineTo(width, height - (wagonHeight / 6f));
    bottom.lineTo(width - (interval / 2f), height);
    bottom.quadTo(width, height + (wheelDiameter / 4f), width, height + (wheelDiameter / 4f));
    bottom.lineTo(interval / 2f, height + (wheelDiameter / 4f));
    bottom.lineTo(interval / 2f, height - (wagonHeight / 6f));
    // Close the shape after drawing
    bottom.closePath();
    // Create the generalpath defining the front painted side area (y>0)
    final GeneralPath frontPainting = new GeneralPath();
    // Begin shape definition
    frontPainting.moveTo(5f * width / 6f, height - wagonHeight);
    frontPainting.curveTo(width, height - (wagonHeight / 2f), width, height - (wagonHeight / 4f),
        width, height - (wagonHeight / 6f));
    frontPainting.lineTo(width - (interval / 2f), height);
    frontPainting.quadTo(width, height + (wheelDiameter / 4f), width - (interval / 2f), height
        + (wheelDiameter / 4f));
    frontPainting.curveTo(29f * width / 36f, height - (wagonHeight / 2f), 29f * width / 36f, height
        - (3f * wagonHeight / 4f), 29f * width / 36f, height - wagonHeight);
    frontPainting.lineTo(5f * width / 6f, height - wagonHeight);
    // Close the shape after drawing
    frontPainting.closePath();
    // Create the generalpath defining the painted upper part of the shape (y>0)
    final GeneralPath roofPainting = new GeneralPath();
    // Begin shape definition
    roofPainting.moveTo(interval / 2f, height - wagonHeight);
    roofPainting.lineTo(7f * width / 9f, height - wagonHeight);
    roofPainting.lineTo(7f * width / 9f, height - (9f * wagonHeight / 10f));
    roofPainting.lineTo(interval / 2f, height - (9f * wagonHeight / 10f));
    // Close the shape after drawing
    roofPainting.closePath();
    // Create the generalpath defining the front window of the locomotive
    // wagon (y>0)
    final GeneralPath frontWindow = new GeneralPath();
    // Begin frontWindow definition
    frontWindow.moveTo(8f * width / 9f, height - (3f * wagonHeight / 4f));
    frontWindow.lineTo(5f * width / 6f, height - (3f * wagonHeight / 4f));
    frontWindow.lineTo(5f * width / 6f, height - (wagonHeight / 2f));
    frontWindow.lineTo(17f * width / 18f, height - (wagonHeight / 2f));
    // Close the shape after drawing
    frontWindow.closePath();
    // Create the generalpath defining the second window of the locomotive
    // wagon (y>0)
    final GeneralPath secondWindow = new GeneralPath();
    // Begin secondwindow definition
    secondWindow.moveTo(14f * width / 18f, height - (3f * wagonHeight / 4f));
    secondWindow.lineTo(14f * width / 18f, height - (wagonHeight / 2f));
    secondWindow.moveTo(13f * width / 18f, height - (3f * wagonHeight / 4f));
    secondWindow.lineTo(13f * width / 18f, height - (wagonHeight / 2f));
    secondWindow.moveTo(15f * width / 18f, height - (3f * wagonHeight / 4f));
    secondWindow.lineTo(12f * width / 18f, height - (3f * wagonHeight / 4f));
    secondWindow.lineTo(12f * width / 18f, height - (wagonHeight / 2f));
    secondWindow.lineTo(15f * width / 18f, height - (wagonHeight / 2f));
    secondWindow.lineTo(15f * width / 18f, height - (3f * wagonHeight / 4f));
    // Close the shape after drawing
    secondWindow.closePath();
    // Create the generalpath defining the third window of the locomotive
    // wagon (y>0)
    final GeneralPath thirdWindow = new GeneralPath();
    // Begin thirdwindow definition
    thirdWindow.moveTo(11f * width / 18f, height - (3f * wagonHeight / 4f));
    thirdWindow.lineTo(10f * width / 18f, height - (3f * wagonHeight / 4f));
    thirdWindow.lineTo(10f * width / 18f, height - (wagonHeight / 2f));
    thirdWindow.lineTo(11f * width / 18f, height - (wagonHeight / 2f));
    // Close the shape after drawing
    thirdWindow.closePath();
    // Create the generalpath defining the fourth window of the locomotive
    // wagon (y>0)
    final GeneralPath fourthWindow = new GeneralPath();
    // Begin fourthwindow definition
    fourthWindow.moveTo(9f * width / 18f, height - (3f * wagonHeight / 4f));
    fourthWindow.lineTo((8f * width / 18f) - (interval / 2f), height - (3f * wagonHeight / 4f));
    fourthWindow.lineTo((8f * width / 18f) - (interval / 2f), height - (wagonHeight / 2f));
    fourthWindow.lineTo(9f * width / 18f, height - (wagonHeight / 2f));
    // Close the shape after drawing
    fourthWindow.closePath();
    // Create the generalpath defining the fifth window of the locomotive
    // wagon (y>0)
    final GeneralPath fifthWindow = new GeneralPath();
    // Begin fifthwindow definition
    fifthWindow.moveTo(6f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(6f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.moveTo(5f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(5f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.moveTo(4f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(4f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.moveTo(3f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(3f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.moveTo(2f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(2f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.moveTo(7f * width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(width / 18f, height - (3f * wagonHeight / 4f));
    fifthWindow.lineTo(width / 18f, height - (wagonHeight / 2f));
    fifthWindow.lineTo(7f * width / 18f, height - (wagonHeight / 2f));
    fifthWindow.lineTo(7f * width / 18f, height - (3f * wagonHeight / 4f));
    // Close the shape after drawing
    fifthWindow.closePath();
    // Create the generalpath defining the rear window of the locomotive wagon
    // (y>0)
    final GeneralPath rearWindow = new GeneralPath();
    // Begin rearWindow definition
    rearWindow.moveTo(width / 18f, height - (3f * wagonHeight / 4f));
    rearWindow.lineTo(interval / 2f, height - (3f * wagonHeight / 4f));
    rearWindow.lineTo(interval / 2f, height - (wagonHeight / 2f));
    rearWindow.lineTo(width / 18f, height - (wagonHeight / 2f));
    // Close the shape after drawing
    rearWindow.closePath();
    // Create the generalpath defining a door on the wagon (y>0)
    final GeneralPath door = new GeneralPath();
    // Begin door definition
    door.moveTo(11f * width / 18f + interval / 2f, height - (3f * wagonHeight / 4f) - interval / 2f);
    door.lineTo(10f * width / 18f - interval / 2f, height - (3f * wagonHeight / 4f) - interval / 2f);
    door.lineTo(10f * width / 18f - interval / 2f, height - (wagonHeight / 6f));
    door.lineTo(11f * width / 18f + interval / 2f, height - (wagonHeight / 6f));
    // Close the shape after drawing
    door.closePath();
    // Create the generalpath defining the roof of the locomotive wagon (y>0)
    final GeneralPath roof = new GeneralPath();
    // Begin roof definition
    roof.moveTo(width / 3f, height - (11f * wagonHeight / 10f));
    roof.lineTo(2f * width / 3f, height - (11f * wagonHeight / 10f));
    roof.quadTo(13f * width / 18f, height - (11f * wagonHeight / 10f), 13f * width / 18f, height
        - wagonHeight);
    roof.lineTo(5f * width / 18f, height - wagonHeight);
    roof.quadTo(5f * width / 18f, height - (11f * wagonHeight / 10f), width / 3f, height
        - (11f * wagonHeight / 10f));
    // Close the shape after drawing
    roof.closePath();
    // Create the generalpath defining the front trap of the locomotive wagon
    // (y>0)
    final GeneralPath frontTrap = new GeneralPath();
    // Begin frontTrap definition
    frontTrap.moveTo(2f * width / 18f, height - wagonHeight);
    frontTrap
        .quadTo(2f * width / 18f, height - (21f * wagonHeight / 20f),
            3f * width / 18f, height - (21f * wagonHeight / 20f));
    frontTrap.lineTo(3f * width / 18f, height - wagonHeight);
    // Close the shape after drawing
    frontTrap.closePath();
    // Create the generalpath defining the rear trap of the locomotive wagon
    // (y>0)
    final GeneralPath rearTrap = new GeneralPath();
    // Begin rearTrap definition
    rearTrap.moveTo(14f * width / 18f, height - (21f * wagonHeight / 20f));
    rearTrap.quadTo(15f * width / 18f, height - (21f * wagonHeight / 20f), 15f * width / 18f,
        height - wagonHeight);
    rearTrap.lineTo(14f * width / 18f, height - wagonHeight);
    // Close the shape after drawing
    rearTrap.closePath();
    // Begin filling the shape of the wagon
    // Set the color to the secondary train color
    g2d.setColor(TER_SECONDARY_COLOR);
    // Fill the roof and trap
    g2d.fill(roof);
    g2d.fill(frontTrap);
    g2d.fill(rearTrap);
    // Set the color to the wagon's primary color
    g2d.setColor(TER_PRIMARY_COLOR);
    // Fill the wagon's body
    g2d.fill(shape);
    // Set the color to TER paint's color
    g2d.setColor(TER_PAINT_COLOR);
    g2d.fill(frontPainting);
    g2d.fill(roofPainting);
    // Set the color to secondary color
    g2d.setColor(TER_SECONDARY_COLOR);
    // Fill the front window at y>0
    g2d.fill(frontWindow);
    g2d.draw(frontWindow);
    // Fill the rear window at y>0
    g2d.fill(rearWindow);
    g2d.draw(rearWindow);
    // Set the color of the borders
    g2d.setColor(borderColor);
    // Draw the roof and traps's shapes
    g2d.draw(roof);
    g2d.draw(frontTrap);
    g2d.draw(rearTrap);
    // Draw the wagon's body outline
    g2d.draw(shape);
    // Set the color to the secondary train color
    g2d.setColor(TER_SECONDARY_COLOR);
    // Fill the bottom of the wagon
    g2d.fill(bottom);
    // Set the color of the borders
    g2d.setColor(borderColor);
    // Draw the bottom outline
    g2d.draw(bottom);
    // If a texturePaint is used, set the color to it, otherwise use the simple
    // color
    if (texturePaint != null) {
      g2d.setPaint(texturePaint);
    } else {
      g2d.setColor(color);
    }
    // Fill the side windows with the texturePaint or the color
    g2d.fill(secondWindow);
    g2d.fill(thirdWindow);
    g2d.fill(fourthWindow);
    g2d.fill(fifthWindow);
    // Set the color to the details color
    g2d.setColor(TER_DETAIL_COLOR);
    // Draw the details of the wagon
    g2d.draw(secondWindow);
    g2d.draw(thirdWindow);
    g2d.draw(fourthWindow);
    g2d.draw(fifthWindow);
    // Draw a door on the wagon
    g2d.setColor(TER_DETAIL_COLOR_2);
    g2d.draw(door);
    // Set the color of the wagon's borders
    g2d.setColor(borderColor);
    // Add the first wheel of the wagon
    g2d.fillOval(Math.round(width / 18f + interval), Math.round(height - (wheelDiameter / 2f)),
        Math.round(wheelDiameter), Math.round(wheelDiameter));
    // Add the second wheel of the wagon
    g2d.fillOval(Math.round((3f * width / 18f) + interval),
        Math.round(height - (wheelDiameter / 2f)), Math.round(wheelDiameter),
        Math.round(wheelDiameter));
    // Add the third wheel of the wagon
    g2d.fillOval(Math.round((14f * width / 18f) - wheelDiameter),
        Math.round(height - (wheelDiameter / 2f)), Math.round(wheelDiameter),
        Math.round(wheelDiameter));
    // Add the fourth wheel of the wagon
    g2d.fillOval(Math.round((16f * width / 18f) - wheelDiameter),
        Math.round(height - (wheelDiameter / 2f)), Math.round(wheelDiameter),
        Math.round(wheelDiameter));
    // Add the wheels fixation
    final GeneralPath frontWheelFixation = new GeneralPath();
    // Create the front wheel fixation at y>0
    frontWheelFixation.moveTo(width / 18f + interval + wheelDiameter / 2f, height
        - (wheelDiameter / 8f));
    frontWheelFixation.lineTo(3f * width / 18f + interval + wheelDiameter / 2f, height
        - (wheelDiameter / 8f));
    frontWheelFixation.quadTo(3f * width / 18f + interval + 3f * wheelDiameter / 4f, height,
        3f * width / 18f + interval + wheelDiameter / 2f, height + (wheelDiameter / 8f));
    frontWheelFixation.lineTo(width / 18f + interval + wheelDiameter / 2f, height
        + (wheelDiameter / 8f));
    frontWheelFixation.quadTo(width / 18f + interval + wheelDiameter / 4f, height,
        width / 18f + interval + wheelDiameter / 2f, height - (wheelDiameter / 8f));
    // Close the shape after drawing
    frontWheelFixation.closePath();
    final GeneralPath rearWheelFixation = new GeneralPath();
    // Create the rear wheel fixation at y>0
    rearWheelFixation.moveTo(14f * width / 18f - wheelDiameter / 2f, height
        - (wheelDiameter / 8f));
    rearWheelFixation.lineTo(16f * width / 18f - wheelDiameter / 2f, height
        - (wheelDiameter / 8f));
    rearWheelFixation.quadTo(16f * width / 18f - wheelDiameter / 4f, height, 16f * width / 18f
        - wheelDiameter / 2f, height + (wheelDiameter / 8f));
    rearWheelFixation.lineTo(14f * width / 18f - wheelDiameter / 2f, height
        + (wheelDiameter / 8f));
    rearWheelFixation.quadTo(14f * width / 18f - 3f * wheelDiameter / 4f, height, 14f * width
        / 18f - wheelDiameter / 2f, height - (wheelDiameter / 8f));
    // Close the shape after drawing
    rearWheelFixation.closePath();
    // Set the color to secondary color
    g2d.setColor(TER_SECONDARY_COLOR);
    // Fill the front and rear wheel's fixations
    g2d.fill(frontWheelFixation);
    g2d.fill(rearWheelFixation);
    // Set the color to the details color
    g2d.setColor(TER_DETAIL_COLOR);
    // Draw the front and rear wheel's fixations' contours
    g2d.draw(frontWheelFixation);
    g2d.draw(rearWheelFixation);
  }
}
