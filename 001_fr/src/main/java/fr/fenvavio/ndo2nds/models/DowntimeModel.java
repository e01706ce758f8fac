package fr.fenvavio.ndo2nds.models;

import java.time.ZonedDateTime;

import org.jdom2.Element;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

/**
 * A scheduled downtime of an NDO element: its entry, its author and comment, and its period.
 */
@XStreamAlias("downtime")
public class DowntimeModel extends AcknowledgeModel {
	private static final long serialVersionUID = 1L;

	@NDS(name = "scheduled_start_time")
	@XStreamAsAttribute
	protected ZonedDateTime start;
	@NDS(name = "scheduled_end_time")
	@XStreamAsAttribute
	protected ZonedDateTime end;

	@Override
	public Element toXml() {
		Element xml = super.toXml();
		xml.setName("downtime");
		xml.setAttribute("start", String.valueOf(start));
		xml.setAttribute("end", String.valueOf(end));
		return xml;
	}
}
