package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import fr.pelsator.nds.annotations.NDS;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @class CollectorModel
 * @brief A class representing a collector.
 *
 * A {@link CollectorModel} has a name and may be activated.
 *
 */
@XStreamAlias("nds")
public class CollectorModel extends AbstractCollectorModel {
	/** Logger. */
	private static final Logger            _log = LoggerFactory.getLogger(CollectorModel.class);

	/** Instances of this collector. */
	protected final ConcurrentMap<String, InstanceModel> instances = new ConcurrentHashMap<String, InstanceModel>(1);

	/** Ip address used to access this collector. */
	@XStreamOmitField
	protected String                       address = "";

	/** Port used to connect to this collector. */
	@XStreamOmitField
	protected int                          port;

	/** Path where the certificate file is stored. */
	@XStreamOmitField
	protected String                       certificatePath;

	/** Certificate password. */
	@XStreamOmitField
	protected String                       certificatePassword;

	/** Collector which has been activated. */
	@XStreamAsAttribute
	@NDS(name = "active")
	protected boolean                      active = false;

	/**
	 * Constructor.
	 *
	 * @param uuid The collector UUID.
	 */
	public CollectorModel(final String uuid) {
		super(uuid);
		setName(uuid);
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param ipAddress the address to set
	 */
	public void setAddress(final String ipAddress) {
		address = ipAddress;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(final int port) {
		this.port = port;
	}

	/**
	 * @return the certificatePath
	 */
	public String getCertificatePath() {
		return certificatePath;
	}

	/**
	 * @param certificatePath the certificatePath to set
	 */
	public void setCertificatePath(final String certificatePath) {
		this.certificatePath = certificatePath;
	}

	/**
	 * @return the certificatePassword
	 */
	public String getCertificatePassword() {
		return certificatePassword;
	}

	/**
	 * @param certificatePass the certificatePassword to set
	 */
	public void setCertificatePassword(final String certificatePass) {
		certificatePassword = certificatePass;
	}

	/**
	 * @return the instances
	 */
	public ConcurrentMap<String, InstanceModel> getInstances() {
		return instances;
	}

	/**
	 * @return Test if the collector is activated.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Set if the collector is activated.
	 *
	 * @param active Is the collector active.
	 */
	public void setActive(final boolean active) {
		this.active = active;
	}

	@Override
	public Element toXml() {
		final Element xml = new Element("nds");
		xml.setAttribute("name",
				getName());
		xml.setAttribute("active",
				Boolean.toString(isActive()));

		for (final InstanceModel nim : instances.values()) {
			if (nim != null) {
				xml.addContent(nim.toXml());
			} else {
				_log.error("Cannot add an InstanceModel to " + getName()); //$NON-NLS-1$
			}
		}
		return xml;
	}

}
