package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import java.io.Serializable;

import org.jdom2.Element;

/**
 * @class AbstractElementModel
 * @brief Abstract class model which contains code common for all type of collector element.
 *
 * All classes model are mapped to xml via an xstream serialisation.
 *
 */
public abstract class AbstractElementModel implements Serializable {
	/**
	 * Serial UID.
	 */
	private static final long         serialVersionUID = 7818515603838396650L;

	/**
	 *
	 * @enum CollectorModelType
	 *
	 *       Represent the different collector's implementation type supported.
	 */
	public enum CollectorModelType {
		/** Unknown type. */
		UNKNOWN,
		/** Nagios */
		NAGIOS,
		/** CenEngine. */
		CENTENGINE
	}

	/** The type of the collector element. */
	private CollectorModelType        elementType       = CollectorModelType.UNKNOWN;

	/** Element name. */
	@XStreamAsAttribute
	@NDS(name = "name")
	protected String                  name             = "";

	/** Element alias. */
	@XStreamAsAttribute
	@NDS(name = "alias")
	protected String                  alias            = "";

	/** UUID of the element. */
	@XStreamAsAttribute
	@NDS(name = "id")
	protected String                  id               = "";

	/**
	 * Constructor.
	 */
	public AbstractElementModel() {}

	/**
	 * Constructor.
	 *
	 * @param type Element collector type.
	 * @param uuid Element UUID.
	 */
	public AbstractElementModel(final CollectorModelType type, final String uuid) {
		setId(uuid);
		setCollectorType(type);

	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * @param alias the alias to set
	 */
	public void setAlias(final String alias) {
		this.alias = alias;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param elementUUID The new element UUID.
	 */
	public void setId(final String elementUUID) {
		id = elementUUID;
	}

	/**
	 * Get the collector type.
	 *
	 * @return The type of the collector which store the element.
	 */
	public CollectorModelType getCollectorType() {
		return elementType;
	}

	/**
	 * Set the collector type.
	 *
	 * @param elementType The type of the collector which store the element.
	 */
	protected void setCollectorType(final CollectorModelType elementType) {
		this.elementType = elementType;
	}

	/**
	 * @return An {@link Element XML element} which represents this object.
	 */
	public abstract Element toXml();
}
