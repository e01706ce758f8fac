package fr.fenvavio.com.nds.collectors;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.jdom2.Element;

/**
 * Information point de contrôle
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class ElementModel implements Serializable {

	/**
	 * Identifiant de sérialisation
	 */
	private static final long serialVersionUID = 7818515603838396650L;

	/**
	 * Types de métriques collectées
	 *
	 */
	public static enum CollectorModelType {
		UNKNOWN, NAGIOS
	}

	/**
	 * Type de collecteur
	 */
	private CollectorModelType elementType = CollectorModelType.UNKNOWN;

	/**
	 * Nom  de l'élement
	 */
	protected String name;

	/**
	 * Nom alias de l'élement (optionnel)
	 */
	protected String alias;

	/**
	 * Identifiant unique de l'élement
	 */
	protected String elementUUID;

	/**
	 * Constructeur par défaut du collecteur;
	 */
	public ElementModel(){

	}

	/**
	 * Constructeur du collecteur
	 *
	 * @param collectorModelType
	 * 		type du collecteur
	 * @param elementUUID
	 * 		identifiant unique de l'élement
	 */
	 public ElementModel(final CollectorModelType collectorModelType, final String elementUUID) {
		 this.setElementUUID(elementUUID);
		 this.setCollectorType(collectorModelType);
	 }

	/**
	 * Nom de l'élement
	 *
	 * @return the name
	 */
	@XmlAttribute(name = "display_name")
	public String getName() {
		return name;
	}

	/**
	 * Nom de l'élement
	 *
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Nom alias de l'élement (optionnel)
	 *
	 * @return the alias
	 */
	@XmlAttribute
	public String getAlias() {
		return alias;
	}

	/**
	 * Nom alias de l'élement (optionnel)
	 *
	 * @param alias
	 *            the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Identifiant unique de l'élement
	 *
	 * @return l'identifiant de l'élement
	 */
	@XmlAttribute(name = "id")
	public String getElementUUID() {
		return elementUUID;
	}

	/**
	 * Définition de l'identifiant unique de l'élement.
	 *
	 * @param uUID
	 * 		l'identifiant de l'élement
	 */
	public void setElementUUID(final String uUID) {
		this.elementUUID = uUID;
	}

    /**
     * Retourne la représentation XML de l'élement.
     *
     * @return
     * 		JDOM Element représentant l'élement
     */
	public abstract Element toXml();

	/**
	 * Retourne le type de collecteur interrogé
	 *
	 * @return the collectorType
	 */
	public CollectorModelType getCollectorType() {
		return this.elementType;
	}

	/**
	 * Définition du type de collecteur interrogé
	 *
	 * @param collectorType the collectorType to set
	 */
	protected void setCollectorType(final CollectorModelType collectorType) {
		this.elementType = collectorType;
	}

}
