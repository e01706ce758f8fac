/*
 * Holds an NDO acknowledgement's entry time, author and comment; each field carries an NDS name
 * and is written as an XStream attribute, and toXml builds a JDOM "acknowledge" element from them.
 */
package fr.fenvavio.ndo2nds.models;

import java.io.Serializable;
import java.time.ZonedDateTime;

import org.jdom2.Element;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

/**
 * An acknowledgement of an NDO element's problem.
 */
@XStreamAlias("acknowledge")
public class AcknowledgeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@NDS(name = "entry_time")
	@XStreamAsAttribute
	protected ZonedDateTime date;
	@NDS(name = "author_name")
	@XStreamAsAttribute
	protected String author;
	@NDS(name = "comment_data")
	@XStreamAsAttribute
	protected String comment;

	public ZonedDateTime getDate() {
		return date;
	}

	public Element toXml() {
		Element xml = new Element("acknowledge");
		// String.valueOf gives the ZonedDateTime's ISO text with offset and zone, or "null" when
		// there is no date, where the Nagios model writes epoch milliseconds or an empty string.
		xml.setAttribute("date", String.valueOf(date));
		xml.setAttribute("author", String.valueOf(author));
		xml.setAttribute("comment", String.valueOf(comment));
		return xml;
	}
}
