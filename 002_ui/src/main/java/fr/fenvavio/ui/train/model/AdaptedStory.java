/*
 * Carries one story's planning and performance data, parsed from JSON and written back by toJson.
 * getDuration chooses performed or planned time according to the run flag and adds the durations
 * of the sub-stories that the conductor attaches through setSubStoryList. haveToBeDisplayed builds
 * on getDuration, so its answer can change once sub-stories are set. The boxed fields are unboxed
 * in several methods and must be filled before those are called.
 */
package fr.fenvavio.ui.train.model;

import java.io.Serializable;
import java.time.Instant;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptedStory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rundownId;
    private String conductorDate;
    private String label;
    private String shortLabel;
    private Boolean scheduled;
    private Boolean run;
    private Instant plannedStartInstant;
    private Instant performedStartInstant;
    /**
     * Durations are used as milliseconds: getPerformedEndInstant adds performedDuration with
     * plusMillis.
     */
    private Long totalPlannedDuration;
    private Long audioDuration;
    private Long tapeDuration;
    /**
     * Holds -1 when the JSON has no performed duration.
     */
    private Long performedDuration;
    private String resourceId;
    private Boolean resourceAvailable;
    private String partnerId;
    private Integer position;
    private String typeLabel;
    private String statusLabel;
    private Boolean hasMachineInstructions;

    /**
     * Null until AdaptedConductor.indexSubStories attaches the illustrations that follow this
     * story.
     */
    private List<AdaptedStory> subStoryList;

    public AdaptedStory() {
    }

    /**
     * Required keys are read with typed getters, so a missing key throws JSONException and its
     * stack trace is printed. Fields after the failing key stay null, and methods that unbox them,
     * such as getDuration and haveToBeDisplayed, then throw NullPointerException.
     */
    public AdaptedStory(JSONObject jsonObject) {
        try {
            this.rundownId = jsonObject.getString("rundown_id");
            this.conductorDate = jsonObject.getString("conductor_date");
            this.label = jsonObject.getString("label");
            this.shortLabel = jsonObject.getString("short_label");
            this.scheduled = jsonObject.getBoolean("scheduled");
            this.run = jsonObject.getBoolean("run");
            this.plannedStartInstant = Instant.parse(jsonObject.getString("planned_start_instant"));
            if (jsonObject.has("performed_start_instant") && !jsonObject.isNull("performed_start_instant")) {
                this.performedStartInstant = Instant.parse(jsonObject.getString("performed_start_instant"));
            }
            this.totalPlannedDuration = jsonObject.getLong("total_planned_duration");
            this.audioDuration = jsonObject.getLong("audio_duration");
            this.tapeDuration = jsonObject.getLong("tape_duration");
            if (jsonObject.has("performed_duration") && !jsonObject.isNull("performed_duration")) {
                this.performedDuration = jsonObject.getLong("performed_duration");
            } else {
                // -1L marks an absent performed duration. toJson writes it back as -1 rather than
                // leaving the key out.
                this.performedDuration = -1L;
            }
            this.resourceId = jsonObject.getString("resource_id");
            this.resourceAvailable = jsonObject.getBoolean("resource_available");
            this.partnerId = jsonObject.getString("partner_id");
            this.position = jsonObject.getInt("position");
            this.typeLabel = jsonObject.getString("type_label");
            this.statusLabel = jsonObject.getString("status_label");
            this.hasMachineInstructions = jsonObject.getBoolean("has_machine_instructions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Instants are written with toString as ISO-8601 text, the form that Instant.parse reads in
     * the constructor. The performed start is included only when set. subStoryList is not written.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("rundown_id", this.rundownId)
                    .put("conductor_date", this.conductorDate)
                    .put("label", this.label)
                    .put("short_label", this.shortLabel)
                    .put("scheduled", this.scheduled)
                    .put("run", this.run)
                    .put("planned_start_instant", this.plannedStartInstant.toString())
                    .put("total_planned_duration", this.totalPlannedDuration)
                    .put("audio_duration", this.audioDuration)
                    .put("tape_duration", this.tapeDuration)
                    .put("performed_duration", this.performedDuration)
                    .put("resource_id", this.resourceId)
                    .put("resource_available", this.resourceAvailable)
                    .put("partner_id", this.partnerId)
                    .put("position", this.position)
                    .put("type_label", this.typeLabel)
                    .put("status_label", this.statusLabel)
                    .put("has_machine_instructions", this.hasMachineInstructions);

            if (this.performedStartInstant != null) {
                jsonObject.put("performed_start_instant", this.performedStartInstant.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return this.toJson().toString();
    }

    public boolean equals(AdaptedStory adaptedStory) {

        return false;
    }

    public String getRundownId() {
        return rundownId;
    }

    public AdaptedStory setRundownId(String rundownId) {
        this.rundownId = rundownId;
        return this;
    }

    public String getConductorDate() {
        return conductorDate;
    }

    public AdaptedStory setConductorDate(String conductorDate) {
        this.conductorDate = conductorDate;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public AdaptedStory setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public AdaptedStory setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
        return this;
    }

    public Boolean isScheduled() {
        return scheduled;
    }

    public AdaptedStory setScheduled(Boolean scheduled) {
        this.scheduled = scheduled;
        return this;
    }

    public Boolean isRun() {
        return run;
    }

    public AdaptedStory setRun(Boolean run) {
        this.run = run;
        return this;
    }

    public Instant getPlannedStartInstant() {
        return plannedStartInstant;
    }

    public AdaptedStory setPlannedStartInstant(Instant plannedStartInstant) {
        this.plannedStartInstant = plannedStartInstant;
        return this;
    }

    public Instant getPerformedStartInstant() {
        return performedStartInstant;
    }

    public AdaptedStory setPerformedStartInstant(Instant performedStartInstant) {
        this.performedStartInstant = performedStartInstant;
        return this;
    }

    public Long getTotalPlannedDuration() {
        return totalPlannedDuration;
    }

    public AdaptedStory setTotalPlannedDuration(Long totalPlannedDuration) {
        this.totalPlannedDuration = totalPlannedDuration;
        return this;
    }

    public Long getAudioDuration() {
        return audioDuration;
    }

    public AdaptedStory setAudioDuration(Long audioDuration) {
        this.audioDuration = audioDuration;
        return this;
    }

    public Long getTapeDuration() {
        return tapeDuration;
    }

    public AdaptedStory setTapeDuration(Long tapeDuration) {
        this.tapeDuration = tapeDuration;
        return this;
    }

    public Long getPerformedDuration() {
        return performedDuration;
    }

    public AdaptedStory setPerformedDuration(Long performedDuration) {
        this.performedDuration = performedDuration;
        return this;
    }

    /**
     * Requires performedStartInstant to be set. The end is the start plus performedDuration in
     * milliseconds, so 10:05:00 plus 60000 gives 10:06:00.
     */
    public Instant getPerformedEndInstant() {
        return this.performedStartInstant.plusMillis(this.performedDuration);
    }

    /**
     * A run story reports its performed time plus that of its run sub-stories. Any other story
     * reports its planned time plus that of all its sub-stories. The run flag is unboxed, so it
     * must not be null.
     */
    public Long getDuration() {
        if (run) {
            return this.getPerformedDurationWithSubStories();
        } else {
            return this.getTotalPlannedDurationWithSubStories();
        }
    }

    public String getResourceId() {
        return resourceId;
    }

    public AdaptedStory setResourceId(String resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public Boolean isResourceAvailable() {
        return resourceAvailable;
    }

    public AdaptedStory setResourceAvailable(Boolean resourceAvailable) {
        this.resourceAvailable = resourceAvailable;
        return this;
    }

    /**
     * A resource counts as missing only when it is unavailable and has a real id. An id of "N/A"
     * or an empty id means there is no resource, so the result is false.
     */
    public Boolean isResourceMissing() {
        return !this.isResourceAvailable() && !this.getResourceId().equals("N/A") && !this.getResourceId().isEmpty();
    }

    public String getPartnerId() {
        return partnerId;
    }

    public AdaptedStory setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public Integer getPosition() {
        return position;
    }

    public AdaptedStory setPosition(Integer position) {
        this.position = position;
        return this;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public AdaptedStory setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
        return this;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public AdaptedStory setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
        return this;
    }

    public Boolean hasMachineInstructions() {
        return hasMachineInstructions;
    }

    public AdaptedStory setHasMachineInstructions(Boolean hasMachineInstructions) {
        this.hasMachineInstructions = hasMachineInstructions;
        return this;
    }

    public Boolean haveToBeDisplayed() {
        // Illustrations are never displayed. Other stories are displayed when they carry machine
        // instructions or have a positive duration. With machine instructions set, the ||
        // short-circuits and getDuration is not called.
        return !this.typeLabel.equals("ILLUSTRATION") && (this.hasMachineInstructions || this.getDuration() > 0);
    }

    public List<AdaptedStory> getSubStoryList() {
        return subStoryList;
    }

    public AdaptedStory setSubStoryList(List<AdaptedStory> subStoryList) {
        this.subStoryList = subStoryList;
        return this;
    }

    /**
     * Adds the planned duration of every attached sub-story, whatever its run flag. For example,
     * 30000 of its own plus sub-stories of 5000 and 10000 gives 45000.
     */
    public long getTotalPlannedDurationWithSubStories() {
        long duration = this.getTotalPlannedDuration();
        if (this.subStoryList != null) {
            for (AdaptedStory subStory : this.subStoryList) {
                duration += subStory.getTotalPlannedDuration();
            }
        }
        return duration;
    }

    /**
     * Adds the performed duration of run sub-stories only, unlike the planned total, which counts
     * them all.
     */
    public long getPerformedDurationWithSubStories() {
        long duration = this.getPerformedDuration();
        if (this.subStoryList != null) {
            for (AdaptedStory subStory : this.subStoryList) {
                if (subStory.isRun()) {
                    duration += subStory.getPerformedDuration();
                }
            }
        }
        return duration;
    }
}
