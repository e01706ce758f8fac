/*
 * Supplies, per colour set name, a lazily built map from wagon status label to a ColorTuple. There
 * is one shared instance, created on the first getInstance call. The overridden get builds and
 * caches a colour set the first time a String key is asked for. "DARK" and "LIGHT" get their own
 * palettes, and any other string gets the default palette. Each palette fills the same nine status
 * keys. WagonFrame reads getC0 as a fill or background colour and getC1 as a text or border
 * colour.
 */
package fr.fenvavio.ui.train.view.wagon;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class WagonColorMap extends HashMap<String, Map<String, ColorTuple>> {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until the first getInstance call. The private constructor leaves that call as the
	 * only way to obtain a map.
	 */
	private static WagonColorMap instance;
	public static WagonColorMap getInstance() {
		if (instance == null) {
			instance = new WagonColorMap();
		}
		return instance;
	}
	private WagonColorMap() {}

	/**
	 * Builds a set only when the key is a String not yet stored, so later calls with the same name
	 * return the same cached inner map. A non-String key skips building and goes straight to
	 * HashMap.get.
	 */
	public Map<String, ColorTuple> get(Object key) {
		if (key instanceof String) {
			if (!this.containsKey(key)) {
				Map<String, ColorTuple> statusColorMap = new HashMap<>();
				// The empty inner map is stored before it is filled. It is filled in place through
				// the same reference, so the stored entry ends up complete.
				this.put((String)key, statusColorMap);

                // TODO Manage other color sets
                switch ((String)key) {
                    case "DARK":
						statusColorMap.put("Nouveau", new ColorTuple(new Color(178, 0, 0), Color.WHITE, new Color(125, 0 ,0)));
						statusColorMap.put("Monté", new ColorTuple(new Color(7, 65, 16), Color.WHITE, new Color(5, 45 ,11)));
						statusColorMap.put("Validé", new ColorTuple(new Color(58, 61, 66), Color.WHITE, new Color(40, 42, 46)));
						statusColorMap.put("Transféré", new ColorTuple(new Color(0, 178, 0), Color.BLACK, new Color(0, 125, 0)));
						statusColorMap.put("A modifier", new ColorTuple(new Color(0, 178, 178), Color.BLACK, new Color(0, 125, 125)));
						statusColorMap.put("Graph / Duplex", new ColorTuple(new Color(178, 175, 0), Color.BLACK, new Color(125, 122, 0)));
						statusColorMap.put("Inconnu", new ColorTuple(Color.BLACK, Color.WHITE, Color.DARK_GRAY));
						statusColorMap.put("MissingFile", new ColorTuple(new Color(125, 0, 125), Color.BLACK, new Color(87, 0 , 87)));
						statusColorMap.put("isRun", new ColorTuple(new Color(116, 119, 118), new Color(112, 191, 65), Color.WHITE));

                		break;
                    case "LIGHT":
						statusColorMap.put("Nouveau", new ColorTuple(new Color(252, 118, 118), Color.BLACK, Color.RED));
						statusColorMap.put("Monté", new ColorTuple(new Color(97, 206, 97), Color.BLACK, new Color(68, 144, 68)));
						statusColorMap.put("Validé", new ColorTuple(new Color(230, 230, 230), Color.BLACK, Color.LIGHT_GRAY));
						statusColorMap.put("Transféré", new ColorTuple(new Color(118, 252, 118), Color.BLACK, Color.GREEN));
						statusColorMap.put("A modifier", new ColorTuple(new Color(118, 252, 252), Color.BLACK, Color.CYAN));
						statusColorMap.put("Graph / Duplex", new ColorTuple(new Color(252, 245, 118), Color.BLACK, new Color(178, 175, 0)));
						statusColorMap.put("Inconnu", new ColorTuple(Color.GRAY, Color.WHITE, Color.DARK_GRAY));
						statusColorMap.put("MissingFile", new ColorTuple(new Color(255, 0, 255), Color.BLACK, new Color(178, 0, 178)));
						statusColorMap.put("isRun", new ColorTuple(new Color(166, 170, 169), new Color(112, 191, 65), Color.WHITE));
                		break;
                    // Any name other than "DARK" or "LIGHT" lands here, so a misspelled set name
                    // still gets a full palette, cached under that name.
                    default:
						statusColorMap.put("Nouveau", new ColorTuple(Color.RED, Color.WHITE, new Color(178, 0 ,0)));
						statusColorMap.put("Monté", new ColorTuple(new Color(10, 92, 23), Color.WHITE, new Color(7, 65 ,16)));
						statusColorMap.put("Validé", new ColorTuple(Color.WHITE, Color.BLACK, Color.LIGHT_GRAY));
						statusColorMap.put("Transféré", new ColorTuple(Color.GREEN, Color.BLACK, new Color(0, 178, 0)));
						statusColorMap.put("A modifier", new ColorTuple(Color.CYAN, Color.BLACK, new Color(0, 177, 178)));
						statusColorMap.put("Graph / Duplex", new ColorTuple(Color.YELLOW, Color.BLACK, new Color(178, 175, 0)));
						statusColorMap.put("Inconnu", new ColorTuple(Color.BLACK, Color.WHITE, Color.DARK_GRAY));
						statusColorMap.put("MissingFile", new ColorTuple(new Color(178, 0, 178), Color.WHITE, new Color(255, 0, 255)));
						// A status label outside these nine keys gets null from the inner map.
						// Callers that chain getC0 or getC1 on the result need one of these
						// labels.
						statusColorMap.put("isRun", new ColorTuple(new Color(166, 170, 169), new Color(112, 191, 65), Color.WHITE));
				}
			}
		}

		// For a new String key, the set was stored just above, so this returns it.
		return super.get(key);
	}
}
