/*
 * Holds one commutation (a numbered source, a numbered destination, an instant and an active flag)
 * and converts it to and from an org.json document with the keys source, destination, instant and
 * active. getSourceString and getDestinationString turn the numbers into display labels, and
 * getKey joins those labels into a lookup key.
 */
package fr.fenvavio.ui.train.model;

import java.io.Serializable;
import java.time.Instant;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Commutation implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(Commutation.class);

    // Source number (1 and 2 have names)
    private Integer source;

    // Destination number (1 to 14 have names)
    private Integer destination;

    // Date-time instant
    private Instant instant;

    // Whether the commutation is active
    private boolean active;

    public Commutation() {
        super();
    }

    /**
     * Keys are read in order, so if one is missing or has the wrong type, the fields before it
     * keep their values and the rest stay null or false. The JSONException is logged, not thrown.
     * A badly formed instant text makes Instant.parse throw DateTimeParseException, which this
     * catch does not handle.
     */
    public Commutation(JSONObject json) {
        try {
            this.source = json.getInt("source");
            this.destination = json.getInt("destination");
            this.instant = Instant.parse(json.getString("instant"));
            this.active = json.getBoolean("active");
        } catch (JSONException e) {
            LOGGER.error("Error parsing commutation json document : {}", e);
        }
    }

    public Integer getSource() {
        return source;
    }

    public Commutation setSource(Integer source) {
        this.source = source;
        return this;
    }

    public Integer getDestination() {
        return destination;
    }

    public Commutation setDestination(Integer destination) {
        this.destination = destination;
        return this;
    }

    public Instant getInstant() {
        return instant;
    }

    public Commutation setInstant(Instant instant) {
        this.instant = instant;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public Commutation setActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * A null source, destination or instant is left out of the document, because JSONObject.put
     * with a null value removes the key instead of storing it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("source", this.source)
                    .put("destination", this.destination)
                    .put("instant", this.instant)
                    .put("active", this.active);
        } catch (JSONException e) {
            LOGGER.error("Error trying to generate commutation json document : {}", e);
        }
        return json;
    }

    @Override
    public String toString() {
        try {
            // The argument indents each nesting level by two spaces. The fixed text below is
            // returned only when serialization fails.
            return toJson().toString(2);
        } catch (JSONException e) {
            LOGGER.error("Error trying to print Commutation : {}", e);
        }
        return "Could not print Commutation";
    }

    public String getSourceString() {
        // Switching on the Integer unboxes it, so source must be set. Any number other than 1 or 2
        // becomes "SOURCE n"; for example, 3 gives "SOURCE 3".
        switch (this.source) {
            case 1:
                return "PROD 1";
            case 2:
                return "PROD 2";
            default:
                return "SOURCE " + this.source;
        }
    }

    public String getDestinationString() {
        // Same pattern for 1 to 14: 9 gives "Etats-Unis" and 15 gives "DESTINATION 15". A null
        // destination throws NullPointerException.
        switch (this.destination) {
            case 1:
                return "Europe";
            case 2:
                return "FBS";
            case 3:
                return "Afrique";
            case 4:
                return "Reserve3";
            case 5:
                return "Asie";
            case 6:
                return "Pacifique";
            case 7:
                return "Orient";
            case 8:
                return "Bresil";
            case 9:
                return "Etats-Unis";
            case 10:
                return "AMLAT";
            case 11:
                return "PLUS";
            case 12:
                return "Reserve2";
            case 13:
                return "N+1";
            case 14:
                return "N+2";
            default:
                return "DESTINATION " + this.destination;
        }
    }

    public String getKey() {
        // The labels are joined with no separator, so source 1 and destination 9 give "PROD
        // 1Etats-Unis". Instant and active play no part, so commutations on the same route share a
        // key.
        return getSourceString() + getDestinationString();
    }

}
