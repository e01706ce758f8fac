package fr.fenvavio.com.nds.collectors;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.jdom2.Element;

/**
 * <p>
 * Objet qui représente une collecte
 * </p>
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class CollectorModel implements Serializable {

	/**
	 * Identifiant de sérialisation
	 */
	private static final long serialVersionUID = 1L;

	/** Nom de la collecte */
	protected String collectorName;

	/** Identifiant unique du collecteur. */
	protected String collectorUUID;

	/**
	 * Constructeur par défaut de l'objet
	 */
	public CollectorModel() {

		super();

    }

    /**
     * Construction avec identifiant unique du collecteur
     *
     * @param uuid
     */
    public CollectorModel(String uuid) {

	super();
	setCollectorUUID(uuid);

    }

    /**
     * Nom de la collecte
     *
     * @return the collectorName
     */
    @XmlAttribute(name = "name")
    public String getCollectorName() {

	return collectorName;

    }

    /**
     * Nom de la collecte
     *
     * @param collectorName
     * 		the collectorName to set
     */
    public void setCollectorName(String collectorName) {

	this.collectorName = collectorName;

    }

    /**
     * Identifiant unique du collecteur.
     *
     * @return l'identifiant du collecteur
     */
    @XmlAttribute(name = "id")
    public String getCollectorUUID() {

	return collectorUUID;

    }

    /**
     * Définition de l'identifiant unique du collecteur.
     *
     * @param collectorUUID
     * 		l'identifiant du collecteur
     */
    public void setCollectorUUID(String collectorUUID) {

	this.collectorUUID = collectorUUID;

    }

    /**
     * Retourne la représentation XML du collecteur.
     *
     * @return
     * 		JDOM Element représentant la collecte
     */
    public abstract Element toXml();

}
