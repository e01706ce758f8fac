/*
 * Draws timed events as bars in horizontal rows, positioned by a time projector relative to a
 * reference date, with a short list of the first few events and countdown labels below the rows.
 * setContainer must come first, because both updateGeometry (run on every resize) and update (run
 * by setT0) read the container. update turns each model event into pixel bounds, gap rectangles,
 * short-list text and workflow number icons, then publishes the events and gaps through
 * synchronized setters. paintComponent reads them back and draws everything, using a dashed stroke
 * whose phase a shared background thread keeps advancing.
 */
package fr.fenvavio.ui.timeline.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.stack.view.NumberIcon;
import fr.fenvavio.ui.timeline.model.TimelineModel;
import fr.fenvavio.ui.timeline.model.event.EventCategoryConfiguration;
import fr.fenvavio.ui.timeline.model.event.LouiseEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An advanced component that display events according to a display model.
 */
public class Timeline extends JComponent {

  private static final Logger _log = LoggerFactory.getLogger(Timeline.class) ;
  private static final Color FORECOLOR = Color.LIGHT_GRAY;
  private static final Color ERRORFORECOLOR = Color.white;
  /**
   * Alpha, out of 255, for title and short-list text of events that show no alert.
   */
  private static final int TRANSPARENCY = 110;
  private static final long serialVersionUID = 6903227477450856315L;
  /**
   * When true, updateGeometry reserves space below the rows and update fills the short-list slots.
   */
  private boolean shortListVisible = true;
  /**
   * Chooses the countdown text format in update: dates and time to end when true, time to start
   * when false.
   */
  private boolean shortListDateMode = true;
  /**
   * Fetched again from the container at each update; while it is null, update does nothing.
   */
  private TimeProjector projector = null;
  private TimelineContainer container = null;
  private TimelineModel model = null;
  /**
   * Events positioned by the last update; the whole list is replaced by setEvents, never edited
   * after publishing.
   */
  private List<LouiseEvent> events = null;
  /**
   * Gap rectangles between consecutive kept events that are not contiguous; painted over the
   * events.
   */
  private List<Rectangle> problemZones = null;
  private List<JLabel> rowLabels = new ArrayList<>();
  /**
   * One text area per short-list slot, indexed from 0. These are never added as children:
   * paintComponent draws them by hand from their bounds, colours and text.
   */
  private List<ShortListTextArea> shortListTextAreas = new ArrayList<>();
  /**
   * Countdown labels, one per slot; unlike the text areas, these are real child components.
   */
  private List<JLabel> countdownLabels = new ArrayList<>();
  private NumberIconPool numberIconPool = new NumberIconPool();
  private int rowCount;
  private int rowHeight;
  private int shortListDepth = 5;
  private boolean labelsOnLeft = true;
  /**
   * False by default, so time grows leftwards from the right edge until setOrientationLTR(true) is
   * called.
   */
  private boolean orientationLTR;
  /**
   * Every 150 ms builds a new 5-on/5-off dashed stroke with its phase moved by one pixel. Alert
   * outlines drawn with it appear to crawl, but only when something else repaints the component.
   * The loop ends only when the thread is interrupted.
   */
  static class AlertStrokeUpdater extends Thread {
    private float[] dash1 = { 5, 5 };
    private float dashPhase = 0;
    private BasicStroke alertStroke;
    
    protected BasicStroke getAlertStroke() {
      return alertStroke;
    }

    
    @Override
    public void run() {
      setName("TL-AlertStrokeUpdater");
      while (true) {
        alertStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND,
            5f, dash1, dashPhase);
        try {
          sleep(150L);
        } catch (InterruptedException e) {
          _log.error("Sleep interrupted", e);
          return;
        } 
        dashPhase++;
      }
    }
  }

  /**
   * A single thread shared by all Timeline instances, started when the class is initialised.
   */
  private static AlertStrokeUpdater alertStrokeUpdater = new AlertStrokeUpdater();
  static {
    alertStrokeUpdater.start();
  }
  private int numberIconWidth;
  private int numberIconHeight;
  /**
   * One twenty-second of the width. It comes from integer division, so a width of 1000 gives 45,
   * not 45.45. Row labels take one unit and the short list spans 21 units.
   */
  private float uw; // unitWidth

  public Timeline() {
    super();

    setOpaque(false);

    // Resizing recomputes the geometry. This reads the container, so setContainer must run before
    // the first resize.
    addComponentListener(new ComponentListener() {

      public void componentShown(ComponentEvent e) {
      }

      public void componentResized(ComponentEvent e) {
        updateGeometry();
      }

      public void componentMoved(ComponentEvent e) {
      }

      public void componentHidden(ComponentEvent e) {
      }
    });
    
    // Defaults for newly created icons; NumberIconPool.set overrides the colours for each
    // displayed icon.
    numberIconPool.setColors(Color.yellow, Color.black);
  }

  /**
   * Appends one bold, centred label per row name and adds it as a child; updateGeometry positions
   * the labels later.
   */
  private void createRowLabels(List<String> rowNames) {
    for (String rowName : rowNames) {
      JLabel jLabel = new JLabel(rowName, SwingConstants.CENTER);
      jLabel.setBorder(null);
      Font font = getFont();
      jLabel.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
      jLabel.setForeground(FORECOLOR);
      jLabel.setVerticalAlignment(SwingConstants.CENTER);
      rowLabels.add(jLabel);
      add(jLabel);
    }
  }

  /**
   * Slot 0 is emphasised: bold at 1.5 times the font size, so a 12-point font gives 18.
   */
  private JLabel createCountDownLabel(boolean emphasize) {
    JLabel jLabel = new JLabel();
    jLabel.setForeground(FORECOLOR);
    Font font = getFont();
    if (emphasize) {
    	jLabel.setFont(new Font(font.getFamily(), Font.BOLD, (int)(1.5f * font.getSize())));
    } else {
    	jLabel.setFont(font);
    }
    jLabel.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel.setVerticalAlignment(SwingConstants.TOP);
    return jLabel;
  }

  /**
   * The black background is only initial; update sets a background per event before each paint.
   */
  private ShortListTextArea createShortListTextArea(boolean emphasize) {
	  ShortListTextArea jTextArea = new ShortListTextArea();
    jTextArea.setForeground(FORECOLOR);
    Font font = jTextArea.getFont();
    if (emphasize) {
    	jTextArea.setFont(new Font(font.getFamily(), Font.BOLD, font.getSize()));
    } else {
    	jTextArea.setFont(font);
    }
    jTextArea.setBorder(null);
    jTextArea.setOpaque(true);
    jTextArea.setBackground(Color.black);
    jTextArea.setEditable(false);
    jTextArea.setLineWrap(true);
    jTextArea.setWrapStyleWord(false);
    jTextArea.setFocusable(false);
    return jTextArea;
  }

  /**
   * Splits 21 units of width into shortListDepth slots just below the last row, creating missing
   * slots lazily. Example: width 1100 gives uw 50; a depth of 5 gives wLabel 50*21/5+1 = 211. With
   * LTR and labels on the left, slots start at 50, 261, 472 and so on. With RTL and labels on the
   * left, slots end at 1100 - (i+1)*211. Before the first updateGeometry, uw and rowHeight are
   * zero, so slots get zero size.
   */
  private void updateShortListTextAreas() {
    // +1 : petite correction pour ajuster au pixel
    float wLabel = uw*21f/shortListDepth+1;
    int x;
    // Top of the short-list band, which is the bottom of the last row.
    int yLabel = rowCount*rowHeight;
    int hLabel =  (int)(1.25f*rowHeight);
    for (int i=0; i<shortListDepth; i++) {
      if (orientationLTR) {
        if (labelsOnLeft) { // x grows to the right
          x = (int)(uw+(int)(i*wLabel));
        } else { // x grows to the right
          x = (int)(i*wLabel);
        }
      } else {
        if (labelsOnLeft) { // x grows to the left
          x = (int) (getWidth()-(i+1)*wLabel);
        } else { // x grows to the left
          x = (int) (getWidth()-uw-(i+1)*wLabel);
        }
      }
      ShortListTextArea jTextArea = null;

      if (i < shortListTextAreas.size()) {
        jTextArea = shortListTextAreas.get(i);
      }
      // A slot is null only when i is past the end of the list, so inserting at i appends.
      if (jTextArea == null) {
        jTextArea = createShortListTextArea(i==0);
        shortListTextAreas.add(i, jTextArea);
      }
      jTextArea.setBounds(x+1, yLabel+2, (int)wLabel, hLabel-1); 

      JLabel jLabel = null;
      if (i < countdownLabels.size()) {
        jLabel = countdownLabels.get(i);
      }
      if (jLabel == null) {
        jLabel = createCountDownLabel(i==0);
        add(jLabel);
        countdownLabels.add(i, jLabel);
      }
      
      // Slot 0 touches the component edge in these two layouts, so its countdown label is aligned
      // to that edge instead of centred over it.
      if (i==0 && orientationLTR && !labelsOnLeft) {
        jLabel.setHorizontalAlignment(SwingConstants.LEFT);
      } else if (i==0 && !orientationLTR && labelsOnLeft) {
        jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      } else {
        // center the countdown label on the boundary between two text areas
        if (orientationLTR) {
          // Moves the label by half a slot so that it is centred on the slot's leading edge, which
          // is the boundary with the previous slot or the row-label column.
          x = (int)(x - wLabel/2);
        } else {
          x = (int)(x + wLabel/2);
        }
        jLabel.setHorizontalAlignment(SwingConstants.CENTER);
      }
      
      // The countdown label sits directly under its text area and is three quarters of a row high.
      jLabel.setBounds(x, yLabel + hLabel, (int)wLabel, (int)(0.75f*rowHeight));
      
    }
  }
  /**
   * Recomputes the unit width, row height, row-label and slot positions, and number-icon size. It
   * must run after setContainer.
   */
  protected void updateGeometry() {
    setBounds(getBounds());
    uw = getWidth() / 22;
    rowCount = container.getRowNames().size();
    if (shortListVisible) {
      // leave room for the short list below the rows
      rowHeight = (int) ((getHeight()-12) / (rowCount + 1.5f));
    } else {
      // Integer division; an empty row list makes this throw ArithmeticException.
      rowHeight = getHeight() / rowCount;
    }
    int max = rowLabels.size();
    for (int i = 0; i < max; i++) {
      JLabel jLabel = rowLabels.get(i);
      if (labelsOnLeft) {
        jLabel.setBounds(0, rowHeight * i, (int) uw, rowHeight);
      } else {
        jLabel.setBounds((int) (getWidth() - uw), rowHeight * i, (int) uw,
            rowHeight);
      }
    }
    updateShortListTextAreas();
    
    int fontSize = this.getFont().getSize();
    // Icons are 2.5 times the font size square, so a 12-point font gives 30 by 30.
    numberIconWidth = (int)(fontSize*2.5);
    numberIconHeight = (int)(fontSize*2.5);
    numberIconPool.setDimensions(numberIconWidth, numberIconHeight);
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(100, 1000);
  }

  @Override
  public Dimension getMinimumSize() {
    return new Dimension(100, 600);
  }

  /**
   * Shortens the text without adding any ellipsis, by cutting it in proportion to the overshoot,
   * up to three passes. It assumes characters of even width. Example: 40 characters measuring 160
   * px for a width of 100 are cut to 25 characters, then remeasured. After the third pass, the
   * result can still be wider than the width.
   */
  private String ellipsizeString(Graphics2D g, String in, int width) {
    int w = SwingUtilities.computeStringWidth(g.getFontMetrics(), in);
    String line = in;

    if (w >= width) {
      line = line.substring(0, (int) ((float) width / w * in.length()));
    }
    w = SwingUtilities.computeStringWidth(g.getFontMetrics(), line);
    if (w >= width) {
      line = line.substring(0, (int) ((float) width / w * line.length()));
    }
    w = SwingUtilities.computeStringWidth(g.getFontMetrics(), line);
    if (w >= width) {
      line = line.substring(0, (int) ((float) width / w * line.length()));
    }
    return line;
  }

  /**
   * Maps a distance from the time origin to a component x. Example with width 1100, uw 50 and x
   * 200: LTR with labels left gives 250; LTR with labels right gives 200; RTL with labels left
   * gives 900; RTL with labels right gives 850.
   */
  private int getOrientedX(int x) {
    if (orientationLTR) {
      if (labelsOnLeft) {
        x = (int) (x + uw);
      }
    } else {
      if (labelsOnLeft) {
        x = getWidth() - x;
      } else {
        x = (int) (getWidth() - uw - x);
      }
    }
    return x;
  }

  /**
   * Paints in layers: the grid, then the events, then the hand-drawn short list, then the gap
   * zones on top.
   */
  @Override
  public void paintComponent(Graphics g) {

    Graphics2D g2 = (Graphics2D) g;
    g2.setBackground(new Color(0, 0, 0, 0));

    drawLines(g2, rowHeight);

    if (getEvents() != null) {
      // Iterates over a snapshot of the published list.
      List<LouiseEvent> eventsCopy = new ArrayList<>(getEvents());
      for (LouiseEvent event : eventsCopy) {
        Rectangle bounds = event.getBounds();
        // Visible width in pixels after clipping to the component in update.
        int clip = event.getMaxClip() - event.getMinClip();
        boolean displayAlert = event.isAlertCanBeDisplayed() ;
        // draw background
        g2.setColor(event.getColor());
        g2.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        if (displayAlert) {
          // draw a container for error display 
          g2.setColor (Tools.getAlertLevelColor(event.getAlertLevel()));
          Stroke oldStroke = g2.getStroke();
          g2.setStroke(alertStrokeUpdater.getAlertStroke());
          // The alert outline uses the full rowHeight, one pixel taller than the bar's bounds.
          g2.drawRect(bounds.x, bounds.y, clip, this.rowHeight);
          g2.setStroke(oldStroke);
        } else {
          // draw event delimiters
          g2.setColor(Color.gray);
          g2.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + rowHeight - 1);
          g2.drawLine(bounds.x + clip, bounds.y, bounds.x + clip, bounds.y
              + rowHeight - 1);
        }
        // write the event title
        if (displayAlert) {
          g2.setColor(ERRORFORECOLOR);
        } else {
          g2.setColor (new Color(FORECOLOR.getRed(), FORECOLOR.getGreen(), FORECOLOR.getBlue(), TRANSPARENCY));
        }
        // Titles are drawn only when more than 10 px are visible, in a font half the row height.
        // The baseline uses the component font size, not the title font size.
        if (clip > 10) {
          g2.setFont(new Font(getFont().getFamily(), getFont().getStyle(), rowHeight / 2));
          String str = ellipsizeString(g2, event.getTitle(), clip);
          g2.drawString(str, bounds.x, bounds.y + (rowHeight + getFont().getSize() ) / 2);
          g2.setFont(getFont());
        }
      }
    }
    
    Color oldColor = g2.getColor();
    Stroke oldStroke = g2.getStroke();
    Font oldFont = g2.getFont();
    // Each visible slot is drawn as up to three lines, each a proportional cut of the text not yet
    // shown. Baselines sit at a quarter, a half and three quarters of (height + font size); a
    // height of 40 with a 12-point font gives offsets 13, 26 and 39.
    for (ShortListTextArea ta : shortListTextAreas) {
      String text = ta.getText();
      if (text != null && ta.isVisible()) {
        Rectangle bounds = ta.getBounds();
        g2.setFont(ta.getFont());
        g2.setColor (ta.getBackground());
        g2.fillRect(ta.getX(), ta.getY(), ta.getWidth(), ta.getHeight());
        g2.setColor(ta.getForeground());
        String str = ellipsizeString(g2, text, ta.getWidth()) ;
        g2.drawString(str, ta.getX(), ta.getY() + ( ta.getHeight() + getFont().getSize() ) /4);
        // A further line is drawn only when the previous line consumed at least one character and
        // text remains.
        if (!str.isEmpty() && text.length()>str.length()) {
          int strLength = str.length() ;
          String str2 = ellipsizeString(g2, text.substring(strLength), ta.getWidth());
          g2.drawString (str2, ta.getX(), ta.getY() + ( ta.getHeight() + getFont().getSize() ) /2);
          if (!str2.isEmpty() && text.length()>str.length()+str2.length()) {
            int str2Length = str2.length() ;
            String str3 = ellipsizeString(g2, text.substring(strLength+str2Length), ta.getWidth());
            g2.drawString (str3, ta.getX(), ta.getY() + 3*( ta.getHeight()+ getFont().getSize() ) /4);
          }
        }
        // Alert slots get the animated dashed border in their alert colour; other slots get a gray
        // right edge and a dark gray bottom edge.
        if (ta.isOnError()) {
          g2.setColor (ta.getErrorColor());
          g2.setStroke(alertStrokeUpdater.getAlertStroke());
          g2.drawRect(ta.getX(), ta.getY(), ta.getWidth(), ta.getHeight());
          g2.setStroke(oldStroke);
        } else {
          g2.setColor(Color.gray);
          g2.drawLine(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height );
          g2.setColor(Color.DARK_GRAY);
          g2.drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height);
        }
        g2.setColor(oldColor);
        g2.setFont(oldFont);
      }
    }
    
    if (getProblemZones() != null) {
      List<Rectangle> copyOfProblemZoneList;
      copyOfProblemZoneList = new ArrayList<>(getProblemZones());
      for (Rectangle rect : copyOfProblemZoneList) {
        // Half-transparent gray fill with an animated white border, so that gaps show over the
        // events.
        g2.setColor (new Color(200, 200, 200, 128));
        g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        g2.setColor(Color.white);
        g2.setStroke(alertStrokeUpdater.getAlertStroke());
        g2.drawRect(rect.x, rect.y, rect.width, rect.height);
        g2.setStroke(oldStroke);
      }
    }
    
    super.paintComponent(g);
  }

  /**
   * Draws the outer border and rowCount+1 horizontal lines; the last line is the top of the
   * short-list band. The parameter shadows the field of the same name.
   */
  private void drawLines(Graphics g, int rowHeight) {
    Color oldColor = g.getColor();
    g.setColor(Color.gray);
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    
    int w = getWidth();
    for (int i=0; i<rowCount+1; i++) {
      int y = rowHeight * i;
      g.drawLine(w, y, 0, y);
    }
    
    g.setColor(oldColor);
  }

  /**
   * update runs on the calling thread; only the repaint is queued to the Swing event thread.
   */
  public void setT0(final Date date) {
    update(date);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        Timeline.this.repaint();
      }
    });
  }

  /**
   * Must precede setT0 and any resize. Calling it again appends a second set of row labels.
   */
  public void setContainer(TimelineContainer tlContainer) {
    this.container = tlContainer;
    createRowLabels(container.getRowNames());
    updateGeometry();
  }

  public void setModel(TimelineModel model) {
    this.model = model;
  }

  public TimelineModel getModel() {
    return model;
  }

  public int getShortListDepth() {
    return shortListDepth;
  }

  /**
   * Creates or repositions slots so that indices 0 to depth-1 exist, which update reads directly.
   * Slots past a reduced depth are kept but no longer repositioned.
   */
  public void setShortListDepth(int shortListDepth) {
    this.shortListDepth= shortListDepth;
    updateShortListTextAreas();
  }

  /**
   * Repositions only the short list; events move at the next update.
   */
  public void setOrientationLTR(boolean orientationLTR) {
    this.orientationLTR = orientationLTR;
    updateShortListTextAreas();
  }
  
  public boolean isOrientationLTR() {
    return orientationLTR; 
  }

  /**
   * @return the labelsOnLeft
   */
  public boolean isLabelsOnLeft() {
    return labelsOnLeft;
  }

  /**
   * @param labelsOnLeft the labelsOnLeft to set
   */
  public void setLabelsOnLeft(boolean labelsOnLeft) {
    this.labelsOnLeft = labelsOnLeft;
  }

  /**
   * Icons keyed by workflow index, reused across updates by mark and sweep. prepareUpdate marks
   * every icon, set unmarks the icons in use, and clean drops the rest. The map changes on the
   * calling thread, while adding and removing child components is queued to the event thread.
   */
  class NumberIconPool {
    final HashMap<Integer, NumberIcon> pool = new HashMap<Integer, NumberIcon>() ;
    private Color foregroundColor;
    private Color backgroundColor;
    private int width;
    private int height;
    
    void setDimensions(int width, int height) {
      this.width = width;
      this.height = height;
    }
    
    void setColors (Color foregroundColor, Color backgroundColor) {
      this.foregroundColor = foregroundColor;
      this.backgroundColor = backgroundColor;
    }
    
    public NumberIconPool() {
      super();
    }

    void prepareUpdate() {
      for (NumberIcon numberIcon: pool.values()) {
        numberIcon.setDeleteMarker (true);
      }
    }
    
    void clean() {
      List<NumberIcon> toRemove = new ArrayList<NumberIcon>();
      for (NumberIcon numberIcon: pool.values()) {
        if (numberIcon.isDeleteMarker()) {
          toRemove.add(numberIcon);
        }
      }
      for (final NumberIcon o: toRemove) {
        // Removal from the pool is done outside the iteration over the pool
        // values to avoid a ConcurrentModificationException; the component
        // itself is removed on the UI thread.
        pool.remove(o.getValue()) ;
        SwingUtilities.invokeLater(new Runnable () {
          @Override
          public void run() {
            remove(o);
          }
        });
      }
    }

    /**
     * A new icon starts with value 0 and is added as a child later on the event thread; the map
     * entry exists at once.
     */
    private NumberIcon retrieveNumberIcon(int key) {
      if (pool.containsKey(key)) {
        return pool.get(key);
      } 
      final NumberIcon numberIcon = new NumberIcon(
          0,backgroundColor, foregroundColor, 
          1, // border
          width, height, Timeline.this.getFont()) ;
      // Thread-UI problem
      SwingUtilities.invokeLater(new Runnable () {
        @Override
        public void run() {
          add(numberIcon);
        }
      });
      pool.put (key, numberIcon);
      return numberIcon ;
    }

    /**
     * The value is also the key, so two events with the same workflow index share one icon, and
     * the last call decides its position and colours.
     */
    void set(final int value, final int x, final int y, final Color foregroundColor, final Color backgroundColor, final Color shineColor) {
      final NumberIcon numberIcon = retrieveNumberIcon(value);
      numberIcon.setDeleteMarker(false);
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          numberIcon.setValue(value);
          numberIcon.setLocation(x, y);
          numberIcon.setVisible(true);
          numberIcon.setForegroundColor(foregroundColor);
          numberIcon.setFillBackgroundColor(backgroundColor);
        }
      });
    }
  }
  
  /**
   * Recalculate positions of all events.
   * 
   * For each event in the model, we will determine : <br/>
   *  - its line ; <br/>
   *  - its minClip and maxClip (if the event is too old, too far in the 
   *  future or invalid, we remove it from the list). <br/>
   *  
   *  We will also analyze gaps between events to prepare the jobs which will
   *  be done by paintComponent.
   */
  private void update(Date t0) {
    // récupération du projector
    projector = container.getTimeProjector();
    
    // Pour que l'on ne s'occupe pas de la suite
    // - si on ne dispose d'aucun projector pour une quelconque raison
    // - si les dimensions de la timeline sont nulles
    if (projector==null || getWidth()==0 || getHeight()==0)
      return;

    // Local vars .. to avoid duplication when performing multiple reads to 
    // the same place.
    List<String> rowNames = container.getRowNames() ; 
    // Gap rectangles collected for paintComponent.
    List<Rectangle> rects = new ArrayList<Rectangle>();
    // Rejected events are removed from this list at the end, and the list is then published with
    // setEvents.
    List<LouiseEvent> eventsList = model.getSynchronizedCopyOfEventsList() ;
    List<LouiseEvent> deleteList = new ArrayList<LouiseEvent>();
    
    // pour afficher des statuts d'alertes (état d'une alerte, personnalisation
    // pour une catégorie d'événements, alerte en cours sur un patient ...)
    EventCategoryConfiguration config = container.getConfig() ;
    // Events whose start lies at or beyond this distance are dropped.
    float xDeb, xFin, maxXDeb = projector.getMaxDistance();
    long offsetDebut, offsetFin;
    boolean canDisplayAlerts;
    long diff;
    // End date and oriented x of the previous kept event, used to detect gaps; j counts kept
    // events.
    Date lastEndDate = new Date();
    long lastEndPos = 0;
    // Must precede the loop so that icons not touched during this pass are removed by clean.
    numberIconPool.prepareUpdate();
    int j = 0;
    for (LouiseEvent event: eventsList) {
      Date startDate = event.getStartDate();

      synchronized (container) {
        offsetDebut = startDate.getTime()-t0.getTime();
      }
      offsetFin = offsetDebut+event.getDurationMilliseconds();
      // Offsets are passed in seconds: 90 000 ms becomes 90. Negative infinity from the projector
      // marks an offset it cannot place.
      xDeb = projector.toDistance(offsetDebut / 1000f);
      xFin = projector.toDistance(offsetFin / 1000f);
      if (xDeb == Float.NEGATIVE_INFINITY ||
          xFin == Float.NEGATIVE_INFINITY ||
          xFin < xDeb) {
        // Events will be added to the delete list ...
        deleteList.add(event);
        continue ;
      }
      
      assert xFin >= xDeb;
      
      // The event ended at or before the time origin.
      if (xFin <= 0) {
       // Or also add events that are on the left of this period          
       deleteList.add(event);
        continue;
      }
      if (xDeb >= maxXDeb){
        // Or also add events that are too far in the future
        // But note that event duration is not considered here
        deleteList.add(event);
        continue;
      }
        
      // Compute event properties
      String rowName = getRowName(event, config) ;
      canDisplayAlerts = canDisplayAlertsAccordingEventCategory(event, config, t0) ;
      Color eventColor = getEventColor(event, config);
      event.setColor(eventColor);
      
      // Apply properties to the event.
      event.setAlertCanBeDisplayed(canDisplayAlerts, model.getDisplayChkAlerts(), model.getDisplayMfAlerts(), model.getDisplayQcAlerts(), model.getDisplayStartModeAlerts()) ;
      /*
       * because the color should not be transparent.
       */
      if (event.isAlertCanBeDisplayed()) {
        event.setColor(new Color(eventColor.getRed(), eventColor.getGreen(), eventColor.getBlue(), 255));
      }
      
      // An event whose row name matches no container row falls into the last row.
      int lig = rowNames.size()-1;
      int max = rowNames.size() ;
      for (int k=0; k<max; k++) {
        if (rowNames.get(k).equals(rowName)) {
          lig = k;
          break;
        }
      }
      
      // The 1 px offset keeps the bar below the grid line, matching the bar height of rowHeight-1.
      int posY = lig * rowHeight + 1;
      int xminClip = (int) xDeb;
      if (xminClip < 0) {
        xminClip = 0;
      }
  
      int xmaxClip = (int) xFin;
      if (xmaxClip > getWidth()) {
        xmaxClip = getWidth();
      }
      // The anchor is the bar's left pixel: the start in LTR, and the clipped end in RTL. Example
      // with RTL, labels left, width 1100 and clip 100 to 300: posX is 800 and the bar spans 800
      // to 1000.
      int posX;
      if (orientationLTR) {
        posX = getOrientedX(xminClip);
      } else {
        posX = getOrientedX(xmaxClip);
      }

      // Display workflow number icons if any
      if (event.getWorkflowIndex() != -1 && event.isAlertCanBeDisplayed()) {
        int key = event.getWorkflowIndex() ;
        int x = posX - numberIconWidth/2 ;  
        int y = posY - numberIconHeight/2 ;  
        Color c = Tools.getAlertLevelColor(event.getAlertLevel()) ;
        numberIconPool.set(key, x, y, c, Color.black, c);
      }
      
      event.setMinClip(xminClip);
      event.setMaxClip(xmaxClip);
      event.setBounds(new Rectangle(posX, posY, xmaxClip - xminClip,
          rowHeight - 1));
      event.setOffsetDebut(offsetDebut);

      // Meanwhile, we can do some minions job .. beginning with analyzing gap
      // between events to prepare what will be done by paintComponent      
      if (j > 0) {
        diff = Math.abs(startDate.getTime() - lastEndDate.getTime());
        if (diff > 1000) {
          // if events are not contiguous, display a gray rectangle to represent
          // this gap, between them
          int currentStartPos = getOrientedX(event.getMinClip());
          // Pos will be the minimum of lastEndPos and currentStartPox, and the 
          // width will be adjusted in consequence.
          int pos = Math.min((int)lastEndPos, currentStartPos) ;
          int w = currentStartPos - (int)lastEndPos ;
          if (w<0) { w = -w ; }
          rects.add(new Rectangle(pos, 0, w, rowHeight*rowCount));
        }
      }
      lastEndDate = event.getEndDate();
      lastEndPos = getOrientedX(event.getMaxClip());
      
      // The first shortListDepth kept events fill the slots in list order; the text is the id,
      // plus " - " and the title when the title is not empty.
      if (shortListVisible && j < shortListDepth) {
        StringBuilder text = new StringBuilder() ;
        JLabel jLabel;
        text.append(event.getId()) ;
        if (!event.getTitle().equals("")) {
          text.append(" - ");
          text.append(event.getTitle());
        }

        ShortListTextArea jTextArea = shortListTextAreas.get(j);
        // Alert events get a fully opaque background; others keep the alpha of their category
        // colour.
        Color col = new Color(event.getColor().getRed(), event.getColor().getGreen(), event.getColor().getBlue(), event.isAlertCanBeDisplayed() ? 255 : event.getColor().getAlpha());
        Color fore = event.isAlertCanBeDisplayed() ? ERRORFORECOLOR : new Color(FORECOLOR.getRed(), FORECOLOR.getGreen(), FORECOLOR.getBlue(), TRANSPARENCY); 
        jTextArea.setOnError(event.isAlertCanBeDisplayed());
        if (event.isAlertCanBeDisplayed()) {
          jTextArea.setErrorColor(Tools.getAlertLevelColor(event.getAlertLevel()));
        }
        jTextArea.setBackground(col);
        jTextArea.setForeground(fore);

        try {
          jTextArea.setText(text.toString());
        } catch (Exception e) {
          _log.error("TimeLine (known bug)", e);
        }
        jTextArea.setVisible(true);
        
        // événement suivant ?
        StringBuilder countdownText = new StringBuilder() ;
        // In date mode, slot 0 shows the time remaining until the event ends and other slots show
        // the start date. Otherwise each slot shows the time until its start.
        if (shortListDateMode) {
          if (j == 0) {
            countdownText.append(Tools.formatDuration(offsetFin, false, true));
          } else {
            countdownText.append(event.getStartDateAsString());
          }
        } else {
          countdownText.append(Tools.formatDuration(event.getOffsetDebut(), j == 0, false));
        }
        
        jLabel = countdownLabels.get(j);
        // The label is touched only when its text changes, and the change is queued to the event
        // thread.
        if (!jLabel.getText().equals(countdownText.toString())) {
          final JLabel jLabel2 = jLabel;
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              jLabel2.setText(countdownText.toString());
              jLabel2.setVisible(true);
            }
          });
        }
      }
      
      j++;
    }

    // Rejected events are removed before the list is published, so paintComponent never sees them.
    for (LouiseEvent e: deleteList) {
      eventsList.remove(e) ;
    }
    numberIconPool.clean();
    
    // Slots not filled by this pass are hidden: text areas at once, labels on the event thread.
    for (; j < shortListDepth; j++) {
      JTextArea jTextArea = shortListTextAreas.get(j);
      final JLabel jLabel = countdownLabels.get(j);
      jTextArea.setVisible(false);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          jLabel.setVisible(false);
        }
      }) ;
    }
    setEvents(eventsList) ;
    setProblemZones(rects) ;
  }

  /**
   * Shares the instance monitor with setEvents, so the painting thread reads a fully published
   * list reference.
   */
  public synchronized List<LouiseEvent> getEvents() {
    return events;
  }

  public synchronized void setEvents(List<LouiseEvent> events) {
    this.events = events;
  }
  public synchronized List<Rectangle> getProblemZones() {
    return problemZones;
  }
  public synchronized void setProblemZones(List<Rectangle> problemZones) {
    this.problemZones = problemZones;
  }

  
  /**
   * Returns false whenever the model reports that it is not up to date, whatever the category
   * configuration says.
   */
  public boolean canDisplayAlertsAccordingEventCategory (LouiseEvent event, EventCategoryConfiguration config, Date t0) {
    // All episode types share the "Episode" category.
    boolean displayAlerts = false ;
    if (event .getType().startsWith("Episode")) {
        displayAlerts = config.isDisplayAlerts("Episode", event.getStartDate(), t0) ;
    } else {
        displayAlerts = config.isDisplayAlerts(event.getType(), event.getStartDate(), t0) ;
    }
    return displayAlerts && model.isUpToDate() ;
  }

  
  public String getRowName (LouiseEvent event, EventCategoryConfiguration config) {
    // All episode types share the "Episode" category.
    if (event .getType().startsWith("Episode")) {
        return config.getRowName("Episode") ;
    }
    return config.getRowName(event.getType()) ;
  }

  
  public Color getEventColor (LouiseEvent event, EventCategoryConfiguration config) {
    // All episode types share the "Episode" category.
    if (event .getType().startsWith("Episode")) {
      return config.getColor("Episode") ;
    } 
    return config.getColor (event.getType()) ;
  }

}
