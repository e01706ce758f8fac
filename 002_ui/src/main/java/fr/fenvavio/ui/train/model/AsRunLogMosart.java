/*
 * Holds one performed-story record from a rundown as a serializable value. It is built either from
 * the five-argument constructor, from the no-argument constructor plus chained setters, or from a
 * JSON object. toJson writes the same snake_case keys that the JSON constructor reads. The start
 * instant is carried as ISO-8601 text through Instant.toString and Instant.parse.
 */
package fr.fenvavio.ui.train.model;

import java.io.Serializable;
import java.time.Instant;
import java.time.format.DateTimeParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class AsRunLogMosart implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rundownId;
    private String conductorDate;
    private String storyLabel;
    private Instant storyPerformedStartInstant;
    private Long storyPerformedDuration;

    public AsRunLogMosart() {
    }

    public AsRunLogMosart(String rundownId, String conductorDate, String storyLabel, Instant storyPerformedStartInstant, Long storyPerformedDuration) {
        this.rundownId = rundownId;
        this.conductorDate = conductorDate;
        this.storyLabel = storyLabel;
        this.storyPerformedStartInstant = storyPerformedStartInstant;
        this.storyPerformedDuration = storyPerformedDuration;
    }

    /**
     * Throws JSONException if any of the five keys is absent or has an unusable value, and
     * DateTimeParseException if the start text is not an ISO-8601 instant; no field is given a
     * default.
     */
    public AsRunLogMosart(JSONObject jsonObject) throws DateTimeParseException, JSONException {
        this.rundownId = jsonObject.getString("rundown_id");
        this.conductorDate = jsonObject.getString("conductor_date");
        this.storyLabel = jsonObject.getString("story_label");
        this.storyPerformedStartInstant = Instant.parse(jsonObject.getString("story_performed_start_instant"));
        // getLong yields a primitive that is autoboxed, so this constructor never leaves the
        // duration null, unlike the no-argument constructor, which leaves every field null.
        this.storyPerformedDuration = jsonObject.getLong("story_performed_duration");
    }

    public String getRundownId() {
        return rundownId;
    }

    /**
     * Each setter returns this, so calls can be chained, as in new
     * AsRunLogMosart().setRundownId(id).setStoryLabel(label).
     */
    public AsRunLogMosart setRundownId(String rundownId) {
        this.rundownId = rundownId;
        return this;
    }

    public String getConductorDate() {
        return conductorDate;
    }

    public AsRunLogMosart setConductorDate(String conductorDate) {
        this.conductorDate = conductorDate;
        return this;
    }

    public String getStoryLabel() {
        return storyLabel;
    }

    public AsRunLogMosart setStoryLabel(String storyLabel) {
        this.storyLabel = storyLabel;
        return this;
    }

    public Instant getStoryPerformedStartInstant() {
        return storyPerformedStartInstant;
    }

    public AsRunLogMosart setStoryPerformedStartInstant(Instant storyPerformedStartInstant) {
        this.storyPerformedStartInstant = storyPerformedStartInstant;
        return this;
    }

    public Long getStoryPerformedDuration() {
        return storyPerformedDuration;
    }

    public AsRunLogMosart setStoryPerformedDuration(Long storyPerformedDuration) {
        this.storyPerformedDuration = storyPerformedDuration;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("rundown_id", this.rundownId);
        jsonObject.put("conductor_date", this.conductorDate);
        jsonObject.put("story_label", this.storyLabel);
        // The start instant must be set before toJson is called, because toString is invoked on it
        // directly.
        jsonObject.put("story_performed_start_instant", this.storyPerformedStartInstant.toString());
        jsonObject.put("story_performed_duration", this.storyPerformedDuration);

        return jsonObject;
    }
}
