/*
 * Holds one timeline event: identity, start date, duration in milliseconds, category type, status,
 * start mode, workflow index, alert level and missing-file or missing-subtitle flags, plus drawing
 * state (color, bounds, clip points, click offset). Both data constructors first store the two
 * shared formats, because setStartDate(String) parses through dateTimeFormat and
 * setDuration(String) parses through timeFormat. The end date is derived from start plus duration.
 * setAlertCanBeDisplayed folds caller policy flags together with status, start mode and the
 * missing flags into one stored flag, so it must be called again after any of those change.
 */
package fr.fenvavio.ui.timeline.model.event;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class describing an event
 *
 *
 */
public class LouiseEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger(LouiseEvent.class);

    public static final String DEFAULT_CATEGORY = "Default";

    private String id = "";
    /**
     * Defaults to the moment of construction until a start date is set.
     */
    private Date startDate = new Date();
    private long duration = 0;
    private String type = "";
    private String title = "";
    private String status ="";
    private String startMode ="";
    private boolean fileIsMissing = false;
    private boolean subtitleIsMissing=false; // Indicates if the event subtitle is missing, CHK warning
    private boolean alertCanBeDisplayed=false; // Indicates if the event alert can be displayed (based on different criteria : category alert policy, alert policy)
    /**
     * -1 is the value kept when no index, or an unparsable one, is given.
     */
    private int workflowIndex = -1;
    private int alertLevel = 1;
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat timeFormat;
    private boolean markToBeDeleted = false;

    private Color color = Color.DARK_GRAY;											// Couleur associée à l'event (suivant son type)
    private Rectangle bounds = new Rectangle(0,0,0,0);	 							// Zone correspondant aux bords de l'evt
    private int minClip = 0;														// Points de clic min et max de l'evt en pixels
    private int maxClip = 0;														// Ces paramêtres vont donc determiner la taille du rectangle correspondant à l'event
    private long offsetDebut = 0;													// Pour gérer le clic dans l'event


    /**
     * Sets only the formats; every other field keeps its default.
     */
    public LouiseEvent( SimpleDateFormat dateTimeFormat, SimpleDateFormat timeFormat) {
        this.dateTimeFormat = dateTimeFormat;
        this.timeFormat = timeFormat;
    }

    public LouiseEvent(Element event, SimpleDateFormat dateTimeFormat, SimpleDateFormat timeFormat) throws ParseException {
        this(dateTimeFormat, timeFormat);
        assert event != null;

        // An element with any other name leaves every field at its default, and the type stays ""
        // rather than DEFAULT_CATEGORY.
        if (event.getName().equals("event")) {
            setId(event.getAttributeValue("id"));
            setTitle(event.getAttributeValue("title"));
            setFileIsMissing(event.getAttributeValue("fileIsMissing"));
            setType(event.getAttributeValue("type"));
            // The duration attribute must be in the timeFormat pattern, because it is parsed as a
            // time of day.
            setDuration(event.getAttributeValue("duration"));
            setStatus(event.getAttributeValue("status"));
            setStartMode(event.getAttributeValue("startMode"));
            setStartDate(event.getAttributeValue("startDate"));
            setWorkflowIndex(event.getAttributeValue("workflowIndex"));
            // The alert level comes from the "level" attribute, not "alertLevel".
            setAlertLevel(event.getAttributeValue("level"));
            setSubtitleIsMissing(event.getAttributeValue("subtitleIsMissing"));
        }
    }

    public LouiseEvent(String id, String title, String Type, String duration,String startDate, String fileIsMissingAttr, String status,
                       String startMode, String workflowIndex, String alertLevel, SimpleDateFormat dateTimeFormat, SimpleDateFormat timeFormat) throws ParseException{
        this(dateTimeFormat, timeFormat);
        setId(id);
        setTitle(title);
        // Unlike the element constructor, this one never sets subtitleIsMissing, so it stays
        // false.
        setType(Type != null ? Type : "");
        setDuration(duration);
        setStartDate(startDate);
        setFileIsMissing(fileIsMissingAttr);
        setStatus(status);
        setStartMode(startMode);
        setWorkflowIndex(workflowIndex);
        setAlertLevel(alertLevel);
    }


    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // Uses fixed patterns rather than the instance formats; the local timeFormat below hides
        // the field of the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String heure_debut_string = dateFormat.format(startDate);
        sb.append(heure_debut_string);
        sb.append("->");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String heure_fin_string = timeFormat.format(getEndDate());
        sb.append(heure_fin_string);
        // "[ ]" marks a missing file and "[x]" a present one.
        if( fileIsMissing) {
            sb.append("[ ]");
        }
        else {
            sb.append("[x]");
        }
        sb.append(" ");
        // Only index 0 is left out, so the default -1 prints as "[-1] ".
        if( workflowIndex != 0)
            sb.append("[").append(workflowIndex).append("] ");

        // Every type starting with "Episode" collapses to the single label "(episode)".
        if( getType().startsWith("Episode"))
            sb.append("(episode) ");
        else
            sb.append("(").append(getType()).append(") ");
        sb.append(id).append(" ; ").append(title);

        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public String getUid(){
        // Joins id, Date.toString() and duration with no separators. MessageFormat formats the
        // long with the locale's grouping, so 90000 may come out as "90,000".
        return MessageFormat.format("{0}{1}{2}", id,startDate.toString(), duration);
    }

    public void setId(String id) {
        this.id = id;

    }

    public Date getStartDate() {
        return startDate;

    }

    public String getStartDateAsString(){
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = dateFormat.format(new Date());
        // Removes today's date, so an event today at 10:00:00 gives " 10:00:00" with a leading
        // space, while events on other days keep the full date.
        return dateTimeFormat.format(this.startDate).replace(currentDate, "");
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStartDate(String startDate) throws ParseException {
        this.startDate =  dateTimeFormat.parse(startDate);
    }

    public Date getEndDate() {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        // The int cast keeps the duration only while it fits in an int of milliseconds, about 24.8
        // days.
        start.add(Calendar.MILLISECOND, (int)duration);
        return start.getTime();
    }

    public long getDurationSeconds() {
        // Integer division truncates: 1500 ms gives 1.
        return duration/1000;
    }
    public long getDurationMilliseconds() {
        return duration;
    }

    public void setDuration(long duration) {
        // Takes seconds and stores milliseconds: 90 becomes 90000.
        this.duration = duration*1000;
    }

    public void setDurationMilliseconds(long duration) {
        this.duration = duration;
    }

    public void setDuration(String duration) throws ParseException {
        // Keeps the millisecond value of the parsed time. This equals the duration only when
        // timeFormat resolves to the epoch day, as with UTC, where "00:01:30" gives 90000.
        this.duration = timeFormat.parse(duration).getTime();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Both null and empty fall back to DEFAULT_CATEGORY, so getType never returns null once
        // this has run.
        if( type != null && !type.isEmpty() )
            this.type = type;
        else
            this.type = DEFAULT_CATEGORY;
    }

    public void setFileIsMissing( String fileIsMissingAtttr )
    {
        // Only "true", in any case, gives true; null or any other text gives false.
        fileIsMissing = Boolean.parseBoolean( fileIsMissingAtttr );
    }

    public boolean isFileMissing()
    {
        return fileIsMissing;
    }

    public String getTitle() {
        // setTitle stores null as given, so the null check is made here instead.
        if( title != null )
            return title;
        return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        // Storing "" instead of null keeps isPad from failing on a missing status.
        if( status != null )
            this.status = status;
        else
            this.status = "";
    }

    public String getStartMode() {
        return startMode;
    }

    public void setStartMode(String startMode) {
        // Storing "" instead of null keeps isInManualStartMode from failing on a missing start
        // mode.
        if( startMode != null )
            this.startMode = startMode;
        else
            this.startMode = "";
    }

    public int getWorkflowIndex() {
        return workflowIndex;
    }
    public void setWorkflowIndex(String attributeValue) {
        // Resetting first means a null or bad value gives -1 instead of keeping an earlier index.
        workflowIndex = -1;
        if( attributeValue != null) {
            try {
                this.workflowIndex = Integer.parseInt(attributeValue);
            } catch (NumberFormatException e) {
                LOGGER.error("Error parsing workflowIndex: {} , {}", attributeValue, e);
            }
        }
    }
    public int getAlertLevel() {
        return alertLevel;
    }
    public void setAlertLevel(String attributeValue) {
        // Resetting first means a null or bad value gives 1 instead of keeping an earlier level.
        alertLevel = 1;
        if( attributeValue != null) {
            try {
                this.alertLevel = Integer.parseInt(attributeValue);
            } catch (NumberFormatException e) {
                LOGGER.error("Error parsing alertLevel: {} , {}", attributeValue, e);
            }
        }
    }

    public boolean isMarkToBeDeleted() {
        return markToBeDeleted;
    }

    public void setMarkToBeDeleted(boolean markToBeDeleted) {
        this.markToBeDeleted = markToBeDeleted;
    }

    public boolean isAlertCanBeDisplayed() {
        return alertCanBeDisplayed;
    }

    public void setAlertCanBeDisplayed(boolean alertEnabledForCategory, boolean displayChkAlerts, boolean displayMfAlerts, boolean displayQcAlerts, boolean displayStartModeAlerts) {
        // A disabled category always gives false. Otherwise any one matching pair is enough:
        // status "PAD", file and subtitle present, start mode "Manual" and displayStartModeAlerts
        // true gives true. Any status other than "PAD", including "", meets the QC branch.
        this.alertCanBeDisplayed = alertEnabledForCategory
                && ((isSubtitleIsMissing() && displayChkAlerts)
                    || (isFileMissing() && displayMfAlerts)
                    || (!isPad() && displayQcAlerts)
                    || (isInManualStartMode() && displayStartModeAlerts));
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        // Stores the caller's Rectangle itself, so later changes made through that reference show
        // up here.
        this.bounds = bounds;
    }

    public int getMinClip() {
        return minClip;
    }

    public void setMinClip(int minClip) {
        this.minClip = minClip;
    }

    public int getMaxClip() {
        return maxClip;
    }

    public void setMaxClip(int maxClip) {
        this.maxClip = maxClip;
    }

    public long getOffsetDebut() {
        return offsetDebut;
    }

    public void setOffsetDebut(long offsetDebut) {
        this.offsetDebut = offsetDebut;
    }

    /**
     * Test if the event status is PAD.
     * @return true if the status is "PAD"
     */
    public boolean isPad(){
        // The match is exact and case-sensitive.
        return this.getStatus().equals("PAD");
    }

    public boolean isSubtitleIsMissing() {
        return subtitleIsMissing;
    }

    public void setSubtitleIsMissing(String subtitleIsMissing) {
        // Parsed the same way as the missing-file flag, so null gives false.
        this.subtitleIsMissing = Boolean.parseBoolean(subtitleIsMissing);
    }

    public boolean isInManualStartMode(){
        // The match is exact and case-sensitive.
        return startMode.equals("Manual");
    }
}
