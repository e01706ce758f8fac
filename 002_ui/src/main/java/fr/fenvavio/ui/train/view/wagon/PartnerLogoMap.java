package fr.fenvavio.ui.train.view.wagon;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map linking the partners logos to their name. The logo of a partner is only
 * loaded when it is first needed.
 */
public class PartnerLogoMap extends HashMap<String, BufferedImage> {
  /** Serial ID. */
  private static final long serialVersionUID = 1L;
  /** Logger of the class. */
  private static final Logger LOGGER = LoggerFactory.getLogger(PartnerLogoMap.class);
  /** Instance of the Singleton class. */
  private static PartnerLogoMap instance;

  /**
   * @return the instance of the Singleton class.
   */
  public static PartnerLogoMap getInstance() {
    if (instance == null) {
      instance = new PartnerLogoMap();
    }
    return instance;
  }

  /**
   * Private constructor.
   */
  private PartnerLogoMap() {
    super();
  }

  /**
   * Returns the image corresponding to the partner name.
   * 
   * @param key:
   *          name of the partner
   * @return the logo of the partner, {@code null} if it could not find the
   *         logo's file
   */
  @Override
  public BufferedImage get(Object key) {
    // If the value for this key does not exist save it in the map for next use
    if (!containsKey(key)) {
      // Get the name of the image file
      final String iconFile = "/resources/images/Logo/broadcast/" + key + ".png";
      try {
        // Get the image from the images folder
        final InputStream inputStream = PartnerLogoMap.class.getResourceAsStream(iconFile);
        final BufferedImage originalImage = ImageIO.read(inputStream);
        // Fill the map with the key and the image
        put((String) key, originalImage);

      } catch (final IOException e) {
        LOGGER.error("ERROR: key=\"{}\"", key, e);
      } catch (final IllegalArgumentException e) {
        LOGGER.error("ERROR: key=\"{}\"", key, e);
      }
    }
    return super.get(key);
  }
}
