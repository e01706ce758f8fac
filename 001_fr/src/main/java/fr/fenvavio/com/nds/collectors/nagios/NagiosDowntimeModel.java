package fr.fenvavio.com.nds.collectors.nagios;

import java.util.Date;

import org.jdom2.Element;

/**
 * Maintenance planifiée d'un élément Nagios : sa saisie, son auteur et son commentaire, et sa période.
 */
public class NagiosDowntimeModel extends NagiosAcknowledgeModel {
	private static final long serialVersionUID = 1L;

	protected Date start;
	protected Date end;

	@Override
	public Element toXml() {
		Element xml = super.toXml();
		xml.setName("downtime");
		xml.setAttribute("start", start == null ? "" : Long.toString(start.getTime()));
		xml.setAttribute("end", end == null ? "" : Long.toString(end.getTime()));
		return xml;
	}
}
