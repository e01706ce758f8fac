/*
 * Holds one rundown's timing and its ordered stories and commutations, built from JSON or through
 * chained setters and written back with toJson. The JSON constructor parses the stories first,
 * then runs indexSubStories to hang ILLUSTRATION stories under the displayed story before them,
 * and only then reads the commutations. Timing queries mix the planned start and durations, the
 * performed instants and the clock (Instant.now()), so their answers change from one call to the
 * next. Story queries walk the stories list in order and depend on each story's run flag and
 * durations, including those of the sub-stories attached to it.
 */
package fr.fenvavio.ui.train.model;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdaptedConductor implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdaptedConductor.class);
    private static final long serialVersionUID = 1L;

    private String rundownId;
    private String conductorDate;
    private String conductorTitle;
    private String label;

    private Instant plannedStartInstant;
    private Instant performedStartInstant;
    private Instant performedEndInstant;
    /**
     * Both durations are used as milliseconds: plannedDuration is compared with epoch-millisecond
     * differences in getDuration, and the planned and stock durations are added with plusMillis in
     * getMaxEndInstant.
     */
    private long plannedDuration;
    private long stockDuration;

    /**
     * List order matters: sub-story grouping, the current-story search, the first and last
     * run-story lookups and getPlannedDurationAfterEndOfStory all rely on it.
     */
    private List<AdaptedStory> stories;

    private List<Commutation> commutations;

    public AdaptedConductor() {
    }

    /**
     * Required keys are read with getString, getLong and getJSONArray, so a missing one throws
     * JSONException, which is logged. Fields assigned before the failure keep their values and the
     * rest stay null, the lists included. The two performed instants are optional and stay null
     * when the key is absent or JSON null.
     */
    public AdaptedConductor(JSONObject jsonObject) {
        try {

            this.rundownId = jsonObject.getString("rundown_id");
            this.conductorDate = jsonObject.getString("conductor_date");
            this.conductorTitle = jsonObject.getString("conductor_title");
            this.label = jsonObject.getString("label");
            this.plannedStartInstant = Instant.parse(jsonObject.getString("planned_start_instant"));
            this.plannedDuration = jsonObject.getLong("planned_duration");
            this.stockDuration = jsonObject.getLong("stock_duration");

            this.stories = new ArrayList<>();
            for (int i = 0; i < jsonObject.getJSONArray("stories").length(); i++) {
                this.stories.add(new AdaptedStory(jsonObject.getJSONArray("stories").getJSONObject(i)));
            }

            if (jsonObject.has("performed_start_instant") && !jsonObject.isNull("performed_start_instant")) {
                this.performedStartInstant = Instant.parse(jsonObject.getString("performed_start_instant"));
            }

            if (jsonObject.has("performed_end_instant") && !jsonObject.isNull("performed_end_instant")) {
                this.performedEndInstant = Instant.parse(jsonObject.getString("performed_end_instant"));
            }

            // Must run after stories is filled and before any duration query: it attaches
            // sub-story lists, and these change each parent's getDuration and therefore
            // haveToBeDisplayed.
            this.indexSubStories();

            this.commutations = new ArrayList<>();
            for (int i = 0; i < jsonObject.getJSONArray("commutations").length(); i++) {
                this.commutations.add(new Commutation(jsonObject.getJSONArray("commutations").getJSONObject(i)));
            }
        } catch (JSONException e) {
            LOGGER.error("Error trying to parse AdaptedConductor json document : {}", e);
        }
    }

    public String getRundownId() {
        return rundownId;
    }

    public AdaptedConductor setRundownId(String rundownId) {
        this.rundownId = rundownId;
        return this;
    }

    public String getConductorDate() {
        return conductorDate;
    }

    public AdaptedConductor setConductorDate(String conductorDate) {
        this.conductorDate = conductorDate;
        return this;
    }

    public String getConductorTitle() {
        return conductorTitle;
    }

    public AdaptedConductor setConductorTitle(String conductorTitle) {
        this.conductorTitle = conductorTitle;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public AdaptedConductor setLabel(String label) {
        this.label = label;
        return this;
    }

    public List<AdaptedStory> getStories() {
        return stories;
    }

    public AdaptedConductor setStories(List<AdaptedStory> stories) {
        this.stories = stories;
        return this;
    }

    public List<Commutation> getCommutations() {
        return commutations;
    }

    public AdaptedConductor setCommutations(List<Commutation> commutations) {
        this.commutations = commutations;
        return this;
    }

    public Instant getPlannedStartInstant() {
        return plannedStartInstant;
    }

    public AdaptedConductor setPlannedStartInstant(Instant plannedStartInstant) {
        this.plannedStartInstant = plannedStartInstant;
        return this;
    }

    public long getPlannedDuration() {
        return plannedDuration;
    }

    public AdaptedConductor setPlannedDuration(long duration) {
        this.plannedDuration = duration;
        return this;
    }

    /**
     * Only plannedDuration is added here. stockDuration is left out, unlike in getMaxEndInstant.
     */
    public Instant getPlannedEndInstant() {
        return plannedStartInstant.plusMillis(plannedDuration);
    }

    public long getStockDuration() {
        return stockDuration;
    }

    public AdaptedConductor setStockDuration(long stockDuration) {
        this.stockDuration = stockDuration;
        return this;
    }

    public Instant getPerformedStartInstant() {
        return performedStartInstant;
    }

    public AdaptedConductor setPerformedStartInstant(Instant performedStartInstant) {
        this.performedStartInstant = performedStartInstant;
        return this;
    }

    public Instant getPerformedEndInstant() {
        return performedEndInstant;
    }

    public AdaptedConductor setPerformedEndInstant(Instant performedEndInstant) {
        this.performedEndInstant = performedEndInstant;
        return this;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("rundown_id", this.rundownId)
                    .put("conductor_date", this.conductorDate)
                    .put("conductor_title", this.conductorTitle)
                    .put("label", this.label)
                    .put("planned_start_instant", this.plannedStartInstant)
                    .put("duration", this.plannedDuration)
                    .put("stories",this.getStoriesAsJsonArray())
                    .put("commutations", this.getCommutationsAsJsonArray());

            // The performed instants are written only when set, in line with the constructor,
            // which accepts them as missing.
            if (performedStartInstant != null) {
                jsonObject.put("performed_start_instant", this.performedStartInstant);
            }

            if (performedEndInstant != null) {
                jsonObject.put("performed_end_instant", this.performedEndInstant);
            }

        } catch (JSONException e) {
            LOGGER.error("Error trying to generate AdaptedConductor json document : {}", e);
        }

        return jsonObject;
    }

    public JSONArray getStoriesAsJsonArray() {
        List<JSONObject> stories = new ArrayList<>();

        // A null list gives an empty array instead of an exception. getCommutationsAsJsonArray
        // does the same.
        if (this.stories != null) {
            for (AdaptedStory adaptedStory : this.getStories()) {
                stories.add(adaptedStory.toJson());
            }
        }

        JSONArray jsonArray = new JSONArray(stories);
        return jsonArray;
    }

    public JSONArray getCommutationsAsJsonArray() {
        List<JSONObject> commutations = new ArrayList<>();

        if (this.getCommutations() != null) {
            for (Commutation commutation : this.getCommutations()) {
                commutations.add(commutation.toJson());
            }
        }

        JSONArray jsonArray = new JSONArray(commutations);
        return jsonArray;
    }

    /**
     * The result is end minus start once finished, start to now while performing, and 0 otherwise.
     * That includes the case where an end instant is set but still lies in the future.
     */
    public long getPerformedDuration() {
        long duration = 0;

        if (this.isFinished()) {
            duration = this.performedEndInstant.toEpochMilli() - this.performedStartInstant.toEpochMilli();
        } else if (this.isPerforming()) {
            duration = Instant.now().toEpochMilli() - this.performedStartInstant.toEpochMilli();
        }

        return duration;
    }

    /**
     * The three states do not cover every case. With a start in the past and an end in the future,
     * isPending, isPerforming and isFinished all return false.
     */
    public boolean isPending() {
        return this.performedStartInstant == null || this.performedStartInstant.isAfter(Instant.now());
    }

    public boolean isPerforming() {
        return this.performedStartInstant != null && this.performedEndInstant == null && this.performedStartInstant.isBefore(Instant.now());
    }

    public boolean isFinished() {
        return this.performedEndInstant != null && this.performedEndInstant.isBefore(Instant.now());
    }

    @Override
    public String toString() {
        try {
            return this.toJson().toString(2);
        } catch (JSONException e) {
            LOGGER.error("Error trying to print AdaptedConductor : {}", e);
            return "Could not print AdaptedConductor";
        }
    }

    /**
     * Returns the label of the displayed story the clock is currently in. It returns an empty
     * string when the conductor is not performing or when no story's time window contains the
     * elapsed time.
     */
    public String findCurrentStoryLabel() {
        if (this.isPerforming()) {
            Instant now = Instant.now();
            long elapsedTime = this.getPerformedDuration();
            long prevTime;
            long cumeTime;
            AdaptedStory lastRunStory = this.findLastRunStory();

            // With a run story, positions are measured from its actual start. For example, if the
            // conductor started at 10:00:00 and the last run story started at 10:05:00 with
            // duration 60000, prevTime is 360000. A following displayed story of 120000 ms then
            // spans 360000 to 480000, so an elapsed time of 400000 returns its label.
            if (lastRunStory != null && lastRunStory.getLabel() != null) {
                boolean lastRunStoryPassed = false;

                prevTime = 0;
                cumeTime = 0;
                for (AdaptedStory story : stories) {

                    // Stories are matched by label, so a later story with the same label as the
                    // last run story also resets prevTime. Stories before the first match are
                    // skipped.
                    if (story.getLabel().equals(lastRunStory.getLabel())) {
                        lastRunStoryPassed = true;
                        prevTime = story.getDuration() + story.getPerformedStartInstant().toEpochMilli() - this.performedStartInstant.toEpochMilli();
                    } else if (lastRunStoryPassed && story.haveToBeDisplayed()) {
                        cumeTime = story.getDuration() + prevTime;
                        // Both bounds are strict, so an elapsed time exactly on a boundary matches
                        // no story.
                        if (prevTime < elapsedTime && cumeTime > elapsedTime) {
                            return story.getLabel();
                        }
                        prevTime = cumeTime;
                    }
                }
            } else {
                // Without a run story, the durations of displayed stories are summed from zero.
                // The first story whose planned start has passed and whose running total exceeds
                // the elapsed time is returned.
                cumeTime = 0;
                for (AdaptedStory story : stories) {
                    if (story.haveToBeDisplayed()) {
                        cumeTime += story.getDuration();
                        if (story.getPlannedStartInstant().isBefore(now) && cumeTime > elapsedTime) {
                            return story.getLabel();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * The first story in list order whose run flag is true, or null if there is none. The flag is
     * unboxed, so a null run value throws NullPointerException.
     */
    public AdaptedStory findFirstRunStory() {
        for (AdaptedStory story : this.stories) {
            if (story.isRun()) {
                return story;
            }
        }
        return null;
    }

    /**
     * The last story in list order whose run flag is true, or null if there is none.
     */
    public AdaptedStory findLastRunStory() {
        AdaptedStory result = null;
        for (AdaptedStory story : this.stories) {
            if (story.isRun()) {
                result = story;
            }
        }
        return result;
    }

    /**
     * Prefers the actual start and falls back to the planned one.
     */
    public Instant getStartInstant() {
        if (this.performedStartInstant != null) {
            return this.performedStartInstant;
        }
        return this.plannedStartInstant;
    }

    /**
     * While running with no end set, the result is never shorter than the plan. A plan of 3600000
     * with 4000000 ms elapsed gives 4000000, but 1000000 ms elapsed still gives 3600000.
     */
    public long getDuration() {
        if (this.performedStartInstant != null) {
            if (this.performedEndInstant != null) {
                return this.performedEndInstant.toEpochMilli() - this.performedStartInstant.toEpochMilli();
            } else {
                return Math.max(this.plannedDuration, Instant.now().toEpochMilli() - this.performedStartInstant.toEpochMilli());
            }
        }

        return this.plannedDuration;
    }

    /**
     * Adds each run story's own performedDuration. Sub-stories are not added separately here.
     */
    public long getRunDuration() {
        long duration = 0;
        for (AdaptedStory adaptedStory : this.stories) {
            if (adaptedStory.isRun()) {
                duration += adaptedStory.getPerformedDuration();
            }
        }

        return duration;
    }

    public long getTotalPlannedDuration() {
        return this.getPlannedDuration() + this.getStockDuration();
    }


    /**
     * Returns the earliest of the planned start, the performed start and the first run story's
     * performed start. A run story is expected to have a performed start, since isBefore is called
     * on it.
     */
    public Instant getMinStartInstant() {

        Instant minStartInstant = this.plannedStartInstant;

        if (this.performedStartInstant != null && this.performedStartInstant.isBefore(minStartInstant)) {
            minStartInstant = this.performedStartInstant;
        }

        AdaptedStory firstRunStory = this.findFirstRunStory();
        if (firstRunStory != null && firstRunStory.getPerformedStartInstant().isBefore(minStartInstant)) {
            minStartInstant = firstRunStory.getPerformedStartInstant();
        }

        return minStartInstant;
    }

    /**
     * Sums the total planned durations of every story after the first one whose label equals
     * storyRef's; the reference story itself is excluded. With A 10000, B 20000 and C 30000,
     * passing A gives 50000. If no label matches, the result is 0.
     */
    public long getPlannedDurationAfterEndOfStory(AdaptedStory storyRef) {
        long duration = 0;
        boolean storyRefChecked = false;
        for (AdaptedStory story : this.stories) {
            if (storyRefChecked) {
                duration += story.getTotalPlannedDuration();
            }
            if (storyRef.getLabel().equals(story.getLabel())) {
                storyRefChecked = true;
            }
        }
        return duration;
    }

    /**
     * Returns the latest of three instants: planned start plus planned and stock durations, the
     * performed end, and the last run story's end plus the planned time of the stories after it.
     * For example, a 10:00 start plus 3600000 gives 11:00; if the last run story ends at 10:50
     * with 900000 ms planned after it, the result is 11:05.
     */
    public Instant getMaxEndInstant() {
        Instant maxEndInstant = this.plannedStartInstant.plusMillis(this.getTotalPlannedDuration());

        if (this.performedEndInstant != null && this.performedEndInstant.isAfter(maxEndInstant)) {
            maxEndInstant = this.performedEndInstant;
        }

        AdaptedStory lastRunStory = findLastRunStory();
        if (lastRunStory != null) {
            Instant lastRunStoryEndInstant = lastRunStory.getPerformedEndInstant();
            // When the last run story is the final one in the list, nothing follows it, so its end
            // is compared on its own.
            if (!lastRunStory.getLabel().equals(this.stories.get(this.stories.size() - 1).getLabel())) {
                long additionnalDuration = this.getPlannedDurationAfterEndOfStory(lastRunStory);
                if (lastRunStoryEndInstant.plusMillis(additionnalDuration).isAfter(maxEndInstant)) {
                    maxEndInstant = lastRunStoryEndInstant.plusMillis(additionnalDuration);
                }
            } else {
                if (lastRunStoryEndInstant.isAfter(maxEndInstant)) {
                    maxEndInstant = lastRunStoryEndInstant;
                }
            }
        }
        return maxEndInstant;
    }

    /**
     * Attaches each run of consecutive ILLUSTRATION stories to the nearest displayed story before
     * it, as that story's sub-story list. Illustrations that come before any displayed story stay
     * unattached. Every story also stays in the main list.
     */
    public void indexSubStories() {
        Iterator<AdaptedStory> storyIterator = this.stories.iterator();
        AdaptedStory story;
        AdaptedStory parentStory = null;

        while (storyIterator.hasNext()) {
            story = storyIterator.next();
            if (story.haveToBeDisplayed()) {
                parentStory = story;
            } else if (story.getTypeLabel().equals("ILLUSTRATION") && parentStory != null) {
                List<AdaptedStory> subStoryList = new ArrayList<>();
                subStoryList.add(story);
                // The inner loop consumes the first non-ILLUSTRATION story after the run, so the
                // outer loop never sees it. The check below makes that story the new parent if it
                // is displayed. For example, P, I1, I2, Q gives P the list [I1, I2] and makes Q
                // the parent.
                while (storyIterator.hasNext() && (story = storyIterator.next()).getTypeLabel().equals("ILLUSTRATION")) {
                    subStoryList.add(story);
                }
                // A second run of illustrations under the same parent replaces the earlier list
                // rather than extending it. For example, P, I1, X (not displayed), I2 leaves P
                // with [I2].
                parentStory.setSubStoryList(subStoryList);
                if (!story.getTypeLabel().equals("ILLUSTRATION") && story.haveToBeDisplayed()) {
                    parentStory = story;
                }
            }
        }
    }

    /**
     * Keeps, for each key, the commutation with the latest instant. On equal instants the first
     * one seen stays, because isBefore is strict. The result is sorted by destination and is empty
     * when there are no commutations.
     */
    public List<Commutation> getCommutationsInLastStatus() {
        Map<String, Commutation> commutationMap = new HashMap<>();

        if (this.commutations != null) {
            for (Commutation commutation : this.commutations) {
                if (!commutationMap.containsKey(commutation.getKey())) {
                    commutationMap.put(commutation.getKey(), commutation);
                } else {
                    if (commutationMap.get(commutation.getKey()).getInstant().isBefore(commutation.getInstant())) {
                        commutationMap.put(commutation.getKey(), commutation);
                    }
                }
            }
        }

        List<Commutation> lastStatusCommutations = new ArrayList<>(commutationMap.values());
        lastStatusCommutations.sort(Comparator.comparing(Commutation::getDestination));

        return lastStatusCommutations;
    }

    public void addCommutation(Commutation commutation) {
        // Creates the list lazily, for instances built with the no-arg constructor or given a null
        // list.
        if (commutations == null) {
            this.setCommutations(new ArrayList<>());
        }
        this.commutations.add(commutation);
    }
}
