package fr.fenvavio.com.nds.collectors.nagios;

import fr.fenvavio.com.nds.collectors.CollectorModel;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jdom2.Element;

/**
 * <p>
 * Spécialisation d'une collecte pour les collectes Nagios
 * </p>
 */
@XmlRootElement(name = "nds")
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosCollectorModel extends CollectorModel implements Serializable {

    /**
     * Identifiant de sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Gestion du modèle XML, liste des contrôles associés à la collecte
     */
    @XmlElement(name = "nds")
    protected final ConcurrentMap<String, NagiosInstanceModel> instances = new ConcurrentHashMap<>();

    /**
     * Adresse IP du collecteur NDO
     */
    protected String ipAddress;

    /**
     * Port de communication du collecteur NDO
     */
    protected int port;

    /**
     * Chemin du certificat de communication (si communication sécurisée)
     */
    protected String certificate_path;

    /**
     * Passe-phrase du certificat de communication sécurisée
     */
    protected String certificate_pass;

    /**
     * Constructeur par défaut d'une collecte
     */
    public NagiosCollectorModel()
    {
	super();
    }

    /**
     * Constructeur d'une collecte, il ajoute son identifiant unique
     *
     * @param collectorUUID
     *            Identifiant unique de la collecte
     */
    public NagiosCollectorModel(String collectorUUID) {

	super(collectorUUID);
	this.setCollectorName(collectorUUID);

    }

    /**
     * Adresse IP du collecteur NDO
     *
     * @return the ipAddress
     */
    @XmlAttribute
    public String getIpAddress() {

	return ipAddress;

    }

    /**
     * Adresse IP du collecteur NDO
     *
     * @param ipAddress
     *            the ipAddress to set
     */
    public void setIpAddress(String ipAddress) {

	this.ipAddress = ipAddress;

    }

    /**
     * Port de communication du collecteur NDO
     *
     * @return the port
     */
    @XmlAttribute
    public int getPort() {

	return port;

    }

    /**
     * Port de communication du collecteur NDO
     *
     * @param port
     *            the port to set
     */
    public void setPort(int port) {

	this.port = port;

    }

    /**
     * Chemin du certificat de communication (si communication sécurisée)
     *
     * @return the certificate_path
     */
    @XmlAttribute
    public String getCertificate_path() {

	return certificate_path;

    }

    /**
     * Chemin du certificat de communication (si communication sécurisée)
     *
     * @param certificate_path
     *            the certificate_path to set
     */
    public void setCertificate_path(String certificate_path) {

	this.certificate_path = certificate_path;

    }

    /**
     * Passe-phrase du certificat de communication sécurisée
     *
     * @return the certificate_pass
     */
    @XmlAttribute
    public String getCertificate_pass() {

	return certificate_pass;

    }

    /**
     * Passe-phrase du certificat de communication sécurisée
     *
     * @param certificate_pass
     *            the certificate_pass to set
     */
    public void setCertificate_pass(String certificate_pass) {

	this.certificate_pass = certificate_pass;

    }

    /**
     * Liste des contrôles associés à la collecte
     *
     * @return the instances
     */
    public ConcurrentMap<String, NagiosInstanceModel> getInstances() {

	return instances;

    }

    /**
     * Retourne la représentation XML de la collecte.
     *
     * @return
     * 		JDOM Element représentant la collecte
     */
    @Override
    public Element toXml() {

	// Ajout des instances en cours
	final Element xml = new Element("collector");
	xml.setAttribute("name", this.collectorName);
	for (final NagiosInstanceModel nim : this.instances.values())
		xml.addContent(nim.toXml());
	return xml;

    }


}
