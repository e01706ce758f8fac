/*
 * Host-level Nagios model that adds to the shared element state the host's last up, down and
 * unreachable times, obsess_over_host, an address, its host groups and its services keyed by
 * element uuid. toXml builds a host element, lets NagiosElementModel.addToXml write the shared
 * attributes and children, then adds host attributes, one hostgroup child per group and each
 * service's own XML. JAXB carries the same data through the annotated getters and the service and
 * hostgroup fields.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.jdom2.Element;

/**
 * Model for Nagios hosts
 */
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosHostModel extends NagiosElementModel implements Serializable
{

    private static final long serialVersionUID = 1L;

   /**
    * Keyed by each service's element uuid, as setServicesValues stores them; getService looks
    * services up by that key and returns null for an unknown one.
    */
   @XmlElement(name = "service")
   final protected ConcurrentMap<String, NagiosServiceModel> services = new ConcurrentHashMap<String, NagiosServiceModel>();
   
   /**
    * Maps a host group id to the text written for it; setHostgroupsValues stores each name as both
    * key and value.
    */
   @XmlElement(name = "hostgroup")
   protected final ConcurrentMap<String, String> hostgroups = new ConcurrentHashMap<String, String>();
   
   // status.dat attributes (non-exhaustive)
   protected Date last_time_up = new Date();
      /**
       * Like the inherited dates, these start at construction time and must not be null when toXml
       * formats them.
       */
      protected Date last_time_down = new Date();
   protected Date last_time_unreachable = new Date();
   protected boolean obsess_over_host = false;

   // check behavior attributes
   protected String address = "";

   public NagiosHostModel()
   {
      super();
   }

   public NagiosHostModel(String uuid)
   {
      super(uuid);
   }

   public Collection<NagiosServiceModel> getServicesValues()
   {
      return this.services.values();
   }

   /**
    * Merges: a service whose uuid is already present is replaced, all others are kept.
    */
   public void setServicesValues(Collection<NagiosServiceModel> values)
   {
      for (NagiosServiceModel value : values)
      {
         this.services.put(value.getElementUUID(), value);
      }
   }

   public ConcurrentMap<String, NagiosServiceModel> getServices()
   {
      return this.services;
   }

   public NagiosServiceModel getService(String uuid)
   {
      return this.services.get(uuid);
   }

   @XmlAttribute
   public Date getLast_time_up()
   {
      return this.last_time_up;
   }

   @XmlAttribute
   public Date getLast_time_down()
   {
      return this.last_time_down;
   }

   @XmlAttribute
   public Date getLast_time_unreachable()
   {
      return this.last_time_unreachable;
   }

   public void setLast_time_up(Date last_time_up)
   {
      this.last_time_up = last_time_up;
   }

   public void setLast_time_down(Date last_time_down)
   {
      this.last_time_down = last_time_down;
   }

   public void setLast_time_unreachable(Date last_time_unreachable)
   {
      this.last_time_unreachable = last_time_unreachable;
   }

   @Override
   public Element toXml()
   {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      Element xml = new Element("host");
      // Shared attributes and acknowledgement, downtime and metric children come first; host
      // attributes, hostgroup children and service children follow.
      super.addToXml(xml);
      xml.setAttribute("last_time_up", format.format(this.last_time_up) + " GMT");
      xml.setAttribute("last_time_down", format.format(this.last_time_down) + " GMT");
      xml.setAttribute("last_time_unreachable", format.format(this.last_time_unreachable) + " GMT");
      xml.setAttribute("obsess_over_host", Boolean.toString(this.obsess_over_host));
      // Each group becomes a hostgroup element with the key as id and the value as text; when
      // loaded through setHostgroupsValues, id and text are the same name.
      for(String hg : this.hostgroups.keySet())
      {
          Element hostgroup = new Element("hostgroup");
          hostgroup.setAttribute("id", hg);
          hostgroup.setText(this.hostgroups.get(hg));
          xml.addContent(hostgroup);
      }
      for (NagiosServiceModel nsm : this.services.values())
      {
         xml.addContent(nsm.toXml());
      }
      return xml;
   }

   public Collection<String> getHostgroupsValues()
   {
      return this.hostgroups.values();
   }

   public void setHostgroupsValues(Collection<String> values)
   {
      for (String value : values)
      {
         this.hostgroups.put(value, value);
      }
   }

   public ConcurrentMap<String, String> getHostgroups()
   {
      return this.hostgroups;
   }

   /**
    * The address is exposed only through JAXB; toXml writes no address attribute.
    */
   @XmlAttribute
   public String getAddress()
   {
      return this.address;
   }

   public void setAddress(String address)
   {
      this.address = address;
   }

   @XmlAttribute
   public boolean isObsess_over_host()
   {
      return this.obsess_over_host;
   }

   public void setObsess_over_host(boolean obsess_over_host)
   {
      this.obsess_over_host = obsess_over_host;
   }
}
