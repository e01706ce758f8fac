/*
 * Models a Nagios host group as an element model and renders it as a JDOM "hostgroup" element that
 * carries its UUID, name and alias.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import fr.fenvavio.com.nds.collectors.ElementModel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.jdom2.Element;

/**
 * With access type NONE, JAXB binds only the members that carry explicit JAXB annotations.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosHostGroupModel extends ElementModel implements Serializable
{

    private static final long serialVersionUID = 1L;

    public NagiosHostGroupModel()
    {
        super();
    }

    public NagiosHostGroupModel(String uuid)
    {
        // Tags the model with the NAGIOS collector type along with the given UUID.
        super(CollectorModelType.NAGIOS, uuid);
    }

    @Override
    public Element toXml()
    {
        Element xml = new Element("hostgroup");
        xml.setAttribute("id", this.getElementUUID());
        xml.setAttribute("display_name", this.getName());
        xml.setAttribute("alias", this.getAlias());
        return xml;
    }
}
