package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import org.jdom2.Element;

/**
 * @class AbstractCollectorModel
 * @brief Abstract class model which contains code common for all type of collector.
 *
 * All classes model are mapped to xml via an xstream serialisation.
 *
 */
public abstract class AbstractCollectorModel {
	@XStreamAsAttribute
	@NDS(name = "name")
	protected String             name;

	@XStreamAsAttribute
	@NDS(name = "id")
	protected String             id;

	/**
	 * Constructor.
	 */
	public AbstractCollectorModel() {}

	/**
	 * Constructor.
	 *
	 * @param uuid Collector UUID.
	 */
	public AbstractCollectorModel(final String uuid) {
		setId(uuid);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param collectorName The new collector name.
	 */
	public void setName(final String collectorName) {
		name = collectorName;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param collectorUUID The new collector UUID.
	 */
	public void setId(final String collectorUUID) {
		id = collectorUUID;
	}

	/**
	 * @return An {@link Element XML element} which represents this object.
	 */
	public abstract Element toXml();
}
