/*
 * Holds an acknowledgement's date, author and comment, and writes them as an "acknowledge" XML
 * element that a subclass can rename or extend.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import java.io.Serializable;
import java.util.Date;

import org.jdom2.Element;

/**
 * Acquittement du problème d'un élément Nagios.
 */
public class NagiosAcknowledgeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Date date;
	protected String author;
	protected String comment;

	public Date getDate() {
		return date;
	}

	public Element toXml() {
		Element xml = new Element("acknowledge");
		// A null date becomes an empty attribute; otherwise it is epoch milliseconds, so a date
		// 1000 ms after the epoch gives "1000".
		xml.setAttribute("date", date == null ? "" : Long.toString(date.getTime()));
		xml.setAttribute("author", String.valueOf(author));
		xml.setAttribute("comment", String.valueOf(comment));
		return xml;
	}
}
