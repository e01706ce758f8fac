package fr.fenvavio.com.nds.configModels.zimbra;

import java.util.HashMap;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The options of a Zimbra agenda widget, read with XStream from the WIDGET's _OPTIONS:
 * the look of the appointments of each Zimbra tag.
 */
@XStreamAlias("zimbra")
public class ZimbraNCModel {

	private HashMap<String, ZimbraTagNCModel> tags = new HashMap<>();

	/** @return the look of each tag, by tag name */
	public HashMap<String, ZimbraTagNCModel> getTags() {
		if (tags == null) {
			tags = new HashMap<>();
		}
		return tags;
	}
}
