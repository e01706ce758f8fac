package fr.fenvavio.ui.train.controller;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fr.fenvavio.ui.train.model.AdaptedConductor;

/**
 * Reads a NEWSCONDUCTORDATA frame: a JSON array of conductors.
 */
public class JsonNewsLoader {

	private static final Logger LOGGER = LoggerFactory.getLogger(JsonNewsLoader.class);

	/** @return the conductors of the frame; none when the frame is not a JSON array */
	public List<AdaptedConductor> parseFrame(String frame) {
		List<AdaptedConductor> conductors = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(frame);
			for (int i = 0; i < array.length(); i++) {
				conductors.add(new AdaptedConductor(array.getJSONObject(i)));
			}
		} catch (JSONException | NullPointerException e) {
			LOGGER.error("Error parsing news conductor data : {}", frame, e);
		}
		return conductors;
	}
}
