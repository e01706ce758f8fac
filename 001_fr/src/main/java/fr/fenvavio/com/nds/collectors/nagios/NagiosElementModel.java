/*
 * Abstract base for Nagios hosts and services that holds one element's status values, its
 * acknowledgements and downtimes keyed by date, and its performance metrics keyed by metric name.
 * setPerfdata parses a raw performance string into the metric map, creating or updating one
 * NagiosMetricModel per name, while perfdataString keeps raw text set separately. Subclasses
 * create their XML element, call addToXml to write the shared attributes and child elements, then
 * add their own. With XmlAccessType.NONE, JAXB binds only the annotated fields and getters, so the
 * plain accessors for map contents stay outside that binding.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import fr.fenvavio.com.nds.collectors.ElementModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.jdom2.Element;

/**
 * Model for all Nagios elements (hosts & Services)
 */
@XmlAccessorType(XmlAccessType.NONE)
abstract public class NagiosElementModel extends ElementModel implements Serializable
{

    private static final long serialVersionUID = 1L;

    // status.dat attributes
    protected boolean isHard;

    protected int current_state = 0;

   protected String output = "";

   protected String long_output = "";

    /**
     * Every Date field starts as the construction time, so an element whose dates are never set
     * still shows that time in each date attribute written by addToXml.
     */
    protected Date last_check = new Date();

   protected Date last_state_change = new Date();

   protected boolean problem_has_been_acknowledged = false;

   protected int current_notification_number = 0;

   /**
    * Held as a boolean here, so addToXml writes it as true or false rather than as a count.
    */
   protected boolean scheduled_downtime_depth = false;

   protected Date last_hard_state_change = new Date();

   protected Date status_update_time = new Date();

   /**
    * Keyed by each downtime's getDate(), so two downtimes with an equal date leave only the last
    * one stored; JAXB writes each as an ndsDowntime element.
    */
   @XmlElement(name = "ndsDowntime")
   protected final ConcurrentMap<Date, NagiosDowntimeModel> downtime = new ConcurrentHashMap<Date, NagiosDowntimeModel>();

   /**
    * Keyed by each acknowledgement's getDate(), so acknowledgements with an equal date replace one
    * another; JAXB writes each as an ndsAcknowledgement element.
    */
   @XmlElement(name = "ndsAcknowledgement")
   protected final ConcurrentMap<Date, NagiosAcknowledgeModel> acknowledge = new ConcurrentHashMap<Date, NagiosAcknowledgeModel>();

   /**
    * Keyed by metric name; setPerfdata and setPerfdataValues update entries in place and never
    * remove names, so a metric absent from a newer perfdata string keeps its old values.
    */
   @XmlElement(name = "metric")
   protected final ConcurrentMap<String, NagiosMetricModel> perfdata = new ConcurrentHashMap<String, NagiosMetricModel>();

   /**
    * Raw text kept apart from the parsed map: setPerfdata does not touch it, and both of its
    * accessors turn null into an empty string.
    */
   protected String perfdataString = "";

   protected boolean has_been_checked = false;

   protected boolean should_be_scheduled = false;

   protected int current_check_attempt = 0;

   protected int max_check_attempts = 0;

   protected Date next_check = new Date();

   protected int check_type = 0;

   protected int last_hard_state = 4;

   protected Date last_notification = new Date();

   protected Date next_notification = new Date();

   protected boolean no_more_notifications = false;

   protected boolean notifications_enabled = false;

   protected int acknowledgement_type = 0;

   protected boolean passive_checks_enabled = false;

   protected boolean active_checks_enabled = false;

   protected boolean event_handler_enabled = false;

   protected boolean flap_detection_enabled = false;

   protected boolean is_flapping = false;

   /**
    * These -1 defaults reach the XML as -1.0 through Float.toString until a setter stores a real
    * value.
    */
   protected float percent_state_change = -1;

   protected float latency = -1;

   protected float execution_time = -1;

   protected boolean failure_prediction_enabled = false;

   protected boolean process_performance_data = false;

   protected String check_command = "";

   protected int normal_check_interval = 0;

   protected int retry_check_interval = 0;

   protected int state_type = 1;

   /**
    * The no-argument form leaves all ElementModel setup to the superclass default constructor; the
    * uuid form below also tags the element as CollectorModelType.NAGIOS.
    */
   public NagiosElementModel()
   {
      super();
   }

   public NagiosElementModel(String uuid)
   {
      super(CollectorModelType.NAGIOS, uuid);
   }

   /**
    * Splits the text on single spaces into name=value tokens and keeps only tokens with exactly
    * one '=', so a token with none or several is skipped; a null argument throws
    * NullPointerException. Each value part splits on ';' into value, warning, critical, minimum
    * and maximum. Example: time=0.25s;1;2;0; gives four fields, because String.split drops the
    * trailing empty one, so value 0.25, unit s, warning 1 and critical 2 are set but the minimum
    * is not.
    */
   public void setPerfdata(String perfdata)
   {
      for (String data : perfdata.split(" "))
      {
         String[] metric = data.split("=");
         if (metric.length == 2)
         {
            String name = metric[0];
            String values = metric[1];
            String[] data2 = values.split(";");
            // Reusing the existing metric means repeated parses update one object; a new one is
            // put into the map before any number is parsed, so it stays there even if parsing then
            // fails.
            NagiosMetricModel nmm = this.perfdata.get(name);
            if (nmm == null)
            {
               nmm = new NagiosMetricModel();
               this.perfdata.put(name, nmm);
            }
            // The unit is what remains of the first field once its first number is removed, so
            // 0.25s gives unit s; a comma decimal such as 1,5 becomes 1.5 before
            // Double.parseDouble.
            String value = this.getNumbers(data2[0]);
            nmm.setName(name);
            nmm.setUnit(data2[0].replace(value, ""));
            try
            {
               nmm.setValue(Double.parseDouble(value.replace(",", ".")));
               // Three or four fields set only warning and critical, and an empty field, as in
               // 5;;10, leaves the previous threshold untouched. A threshold keeps only its first
               // number, so a range like 10:20 becomes 10.
               if (data2.length >= 3)
               {
                  if (!data2[1].isEmpty())
                  {
                     nmm.setWarning(Double.parseDouble(this.getNumbers(data2[1]).replace(",", ".")));
                  }
                  if (!data2[2].isEmpty())
                  {
                     nmm.setCritical(Double.parseDouble(this.getNumbers(data2[2]).replace(",", ".")));
                  }
               }
               // Minimum and maximum are read only when all five fields are present after split
               // has dropped trailing empty ones.
               if (data2.length == 5)
               {
                  if (!data2[3].isEmpty())
                  {
                     nmm.setMinimum(Double.parseDouble(this.getNumbers(data2[3]).replace(",", ".")));
                  }
                  if (!data2[4].isEmpty())
                  {
                     nmm.setMaximum(Double.parseDouble(this.getNumbers(data2[4]).replace(",", ".")));
                  }
               }
            }
            catch (NumberFormatException e)
            {
               // When getNumbers finds no number in the value, or a number fails to parse, this
               // metric's update stops here with the fields set so far, and the loop goes on to
               // the next token.
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Matches an optional minus sign, digits and an optional fraction after a comma or a dot, e.g.
    * -3,5ms yields -3,5; a leading plus sign or an exponent is not taken.
    */
   private final Pattern p = Pattern.compile("-?\\d+((,|\\.)\\d+)?");

   /**
    * Returns the first match anywhere in the value, or an empty string when none exists, which
    * Double.parseDouble then rejects with NumberFormatException.
    */
   private String getNumbers(String value)
   {
      final Matcher m = this.p.matcher(value);
      if (m.find())
      {
         return m.group();
      }
      return "";
   }

   @XmlAttribute
   public String getOutput()
   {
      return this.output;
   }

   public void setOutput(String output)
   {
      this.output = output;
   }

   @XmlAttribute
   public String getLong_output()
   {
      return this.long_output;
   }

   public void setLong_output(String long_output)
   {
      this.long_output = long_output;
   }

   @XmlAttribute
   public Date getLast_check()
   {
      return this.last_check;
   }

   public void setLast_check(Date last_check)
   {
      this.last_check = last_check;
   }

   @XmlAttribute
   public Date getLast_state_change()
   {
      return this.last_state_change;
   }

   public void setLast_state_change(Date last_state_change)
   {
      this.last_state_change = last_state_change;
   }

   @XmlAttribute
   public boolean isHard()
   {
      return this.isHard;
   }

   public void setHard(boolean isHard)
   {
      this.isHard = isHard;
   }

   @XmlAttribute
   public boolean isProblem_has_been_acknowledged()
   {
      return this.problem_has_been_acknowledged;
   }

   public void setProblem_has_been_acknowledged(boolean problem_has_been_acknowledged)
   {
      this.problem_has_been_acknowledged = problem_has_been_acknowledged;
   }

   @XmlAttribute
   public int getCurrent_notification_number()
   {
      return this.current_notification_number;
   }

   public void setCurrent_notification_number(int current_notification_number)
   {
      this.current_notification_number = current_notification_number;
   }

   @XmlAttribute
   public boolean isScheduled_downtime_depth()
   {
      return this.scheduled_downtime_depth;
   }

   public void setScheduled_downtime_depth(boolean scheduled_downtime_depth)
   {
      this.scheduled_downtime_depth = scheduled_downtime_depth;
   }

   /**
    * Returns the map's live values view, so later puts and removals on the map show through it.
    */
   public Collection<NagiosDowntimeModel> getDowntimeValues()
   {
      return this.downtime.values();
   }

   /**
    * Merges rather than replaces: each value goes under its getDate(), overwriting an entry with
    * an equal date and keeping all others; a null date makes ConcurrentHashMap.put throw
    * NullPointerException.
    */
   public void setDowntimeValues(Collection<NagiosDowntimeModel> values)
   {
      for (NagiosDowntimeModel value : values)
      {
         this.downtime.put(value.getDate(), value);
      }
   }

   /**
    * Returns the map itself, so callers that change it change this element's downtimes.
    */
   public ConcurrentMap<Date, NagiosDowntimeModel> getDowntime()
   {
      return this.downtime;
   }

   public Collection<NagiosAcknowledgeModel> getAcknowledgeValues()
   {
      return this.acknowledge.values();
   }

   /**
    * Same merge rule as setDowntimeValues, keyed by each acknowledgement's getDate().
    */
   public void setAcknowledgeValues(Collection<NagiosAcknowledgeModel> values)
   {
      for (NagiosAcknowledgeModel value : values)
      {
         this.acknowledge.put(value.getDate(), value);
      }
   }

   public ConcurrentMap<Date, NagiosAcknowledgeModel> getAcknowledge()
   {
      return this.acknowledge;
   }

   public Collection<NagiosMetricModel> getPerfdataValues()
   {
      return this.perfdata.values();
   }

   /**
    * Stores each metric under its getName(), replacing one with an equal name; a null name makes
    * ConcurrentHashMap.put throw NullPointerException.
    */
   public void setPerfdataValues(Collection<NagiosMetricModel> values)
   {
      for (NagiosMetricModel value : values)
      {
         this.perfdata.put(value.getName(), value);
      }
   }

   public ConcurrentMap<String, NagiosMetricModel> getPerfdata()
   {
      return this.perfdata;
   }

   @XmlAttribute
   public Date getLast_hard_state_change()
   {
      return this.last_hard_state_change;
   }

   public void setLast_hard_state_change(Date last_hard_state_change)
   {
      this.last_hard_state_change = last_hard_state_change;
   }

   @XmlAttribute
   public int getCurrent_state()
   {
      return this.current_state;
   }

   public void setCurrent_state(int current_state)
   {
      this.current_state = current_state;
   }

   @XmlAttribute
   public boolean isHas_been_checked()
   {
      return this.has_been_checked;
   }

   @XmlAttribute
   public boolean isShould_be_scheduled()
   {
      return this.should_be_scheduled;
   }

   @XmlAttribute
   public int getCurrent_check_attempt()
   {
      return this.current_check_attempt;
   }

   @XmlAttribute
   public int getMax_check_attempts()
   {
      return this.max_check_attempts;
   }

   @XmlAttribute
   public Date getNext_check()
   {
      return this.next_check;
   }

   @XmlAttribute
   public int getCheck_type()
   {
      return this.check_type;
   }

   @XmlAttribute
   public int getLast_hard_state()
   {
      return this.last_hard_state;
   }

   @XmlAttribute
   public Date getLast_notification()
   {
      return this.last_notification;
   }

   @XmlAttribute
   public Date getNext_notification()
   {
      return this.next_notification;
   }

   @XmlAttribute
   public boolean isNo_more_notifications()
   {
      return this.no_more_notifications;
   }

   @XmlAttribute
   public boolean isNotifications_enabled()
   {
      return this.notifications_enabled;
   }

   @XmlAttribute
   public int getAcknowledgement_type()
   {
      return this.acknowledgement_type;
   }

   @XmlAttribute
   public boolean isPassive_checks_enabled()
   {
      return this.passive_checks_enabled;
   }

   @XmlAttribute
   public boolean isActive_checks_enabled()
   {
      return this.active_checks_enabled;
   }

   @XmlAttribute
   public boolean isEvent_handler_enabled()
   {
      return this.event_handler_enabled;
   }

   @XmlAttribute
   public boolean isFlap_detection_enabled()
   {
      return this.flap_detection_enabled;
   }

   @XmlAttribute
   public boolean isIs_flapping()
   {
      return this.is_flapping;
   }

   @XmlAttribute
   public float getPercent_state_change()
   {
      return this.percent_state_change;
   }

   @XmlAttribute
   public float getLatency()
   {
      return this.latency;
   }

   @XmlAttribute
   public float getExecution_time()
   {
      return this.execution_time;
   }

   @XmlAttribute
   public boolean isFailure_prediction_enabled()
   {
      return this.failure_prediction_enabled;
   }

   @XmlAttribute
   public boolean isProcess_performance_data()
   {
      return this.process_performance_data;
   }

   @XmlAttribute
   public String getCheck_command()
   {
      return this.check_command;
   }

   @XmlAttribute
   public int getNormal_check_interval()
   {
      return this.normal_check_interval;
   }

   @XmlAttribute
   public int getRetry_check_interval()
   {
      return this.retry_check_interval;
   }

   public void setHas_been_checked(boolean has_been_checked)
   {
      this.has_been_checked = has_been_checked;
   }

   public void setShould_be_scheduled(boolean should_be_scheduled)
   {
      this.should_be_scheduled = should_be_scheduled;
   }

   public void setCurrent_check_attempt(int current_check_attempt)
   {
      this.current_check_attempt = current_check_attempt;
   }

   public void setMax_check_attempts(int max_check_attempts)
   {
      this.max_check_attempts = max_check_attempts;
   }

   public void setNext_check(Date next_check)
   {
      this.next_check = next_check;
   }

   public void setCheck_type(int check_type)
   {
      this.check_type = check_type;
   }

   public void setLast_hard_state(int last_hard_state)
   {
      this.last_hard_state = last_hard_state;
   }

   public void setLast_notification(Date last_notification)
   {
      this.last_notification = last_notification;
   }

   public void setNext_notification(Date next_notification)
   {
      this.next_notification = next_notification;
   }

   public void setNo_more_notifications(boolean no_more_notifications)
   {
      this.no_more_notifications = no_more_notifications;
   }

   public void setNotifications_enabled(boolean notifications_enabled)
   {
      this.notifications_enabled = notifications_enabled;
   }

   public void setAcknowledgement_type(int acknowledgement_type)
   {
      this.acknowledgement_type = acknowledgement_type;
   }

   public void setPassive_checks_enabled(boolean passive_checks_enabled)
   {
      this.passive_checks_enabled = passive_checks_enabled;
   }

   public void setActive_checks_enabled(boolean active_checks_enabled)
   {
      this.active_checks_enabled = active_checks_enabled;
   }

   public void setEvent_handler_enabled(boolean event_handler_enabled)
   {
      this.event_handler_enabled = event_handler_enabled;
   }

   public void setFlap_detection_enabled(boolean flap_detection_enabled)
   {
      this.flap_detection_enabled = flap_detection_enabled;
   }

   public void setIs_flapping(boolean is_flapping)
   {
      this.is_flapping = is_flapping;
   }

   public void setPercent_state_change(float percent_state_change)
   {
      this.percent_state_change = percent_state_change;
   }

   public void setLatency(float latency)
   {
      this.latency = latency;
   }

   public void setExecution_time(float execution_time)
   {
      this.execution_time = execution_time;
   }

   public void setFailure_prediction_enabled(boolean failure_prediction_enabled)
   {
      this.failure_prediction_enabled = failure_prediction_enabled;
   }

   public void setProcess_performance_data(boolean process_performance_data)
   {
      this.process_performance_data = process_performance_data;
   }

   public void setCheck_command(String check_command)
   {
      this.check_command = check_command;
   }

   public void setNormal_check_interval(int normal_check_interval)
   {
      this.normal_check_interval = normal_check_interval;
   }

   public void setRetry_check_interval(int retry_check_interval)
   {
      this.retry_check_interval = retry_check_interval;
   }

   @XmlAttribute
   public Date getStatus_update_time()
   {
      return this.status_update_time;
   }

   public void setStatus_update_time(Date status_update_time)
   {
      this.status_update_time = status_update_time;
   }

   @XmlAttribute
   public int getState_type()
   {
      return this.state_type;
   }

   public void setState_type(int state_type)
   {
      this.state_type = state_type;
   }

   /**
    * Writes the shared state as string attributes on the given element, then appends one child per
    * acknowledgement, downtime and metric, in that group order; order inside each group follows
    * ConcurrentHashMap iteration and is not fixed. Any Date field set to null makes format throw
    * NullPointerException.
    */
   public void addToXml(Element xml)
   {
      // A new formatter per call keeps it unshared, since SimpleDateFormat is not thread-safe; the
      // GMT zone makes output independent of the server's zone, so 12:00:00 local time in a UTC+2
      // zone is written as 10:00:00 followed by the GMT suffix.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      // id, display_name and alias come from accessors inherited from ElementModel.
      xml.setAttribute("id", this.getElementUUID());
      xml.setAttribute("display_name", this.getName());
      xml.setAttribute("alias", this.getAlias());

      xml.setAttribute("isHard", Boolean.toString(this.isHard));

      xml.setAttribute("has_been_checked", Boolean.toString(this.has_been_checked));

      xml.setAttribute("problem_has_been_acknowledged",
                       Boolean.toString(this.problem_has_been_acknowledged));
      xml.setAttribute("scheduled_downtime_depth", Boolean.toString(this.scheduled_downtime_depth));
      xml.setAttribute("should_be_scheduled", Boolean.toString(this.should_be_scheduled));
      xml.setAttribute("no_more_notifications", Boolean.toString(this.no_more_notifications));
      xml.setAttribute("notifications_enabled", Boolean.toString(this.notifications_enabled));
      xml.setAttribute("passive_checks_enabled", Boolean.toString(this.passive_checks_enabled));
      xml.setAttribute("active_checks_enabled", Boolean.toString(this.active_checks_enabled));
      xml.setAttribute("event_handler_enabled", Boolean.toString(this.event_handler_enabled));
      xml.setAttribute("flap_detection_enabled", Boolean.toString(this.flap_detection_enabled));
      xml.setAttribute("is_flapping", Boolean.toString(this.is_flapping));
      xml.setAttribute("failure_prediction_enabled",
                       Boolean.toString(this.failure_prediction_enabled));
      xml.setAttribute("process_performance_data",
                       Boolean.toString(this.process_performance_data));
      xml.setAttribute("output", this.output);
      xml.setAttribute("long_output", this.long_output);
      xml.setAttribute("check_command", this.check_command);
      xml.setAttribute("long_output", this.long_output);
      xml.setAttribute("last_check", format.format(this.last_check) + " GMT");
      xml.setAttribute("last_state_change", format.format(this.last_state_change) + " GMT");
      xml.setAttribute("last_hard_state_change", format.format(this.last_hard_state_change)
               + " GMT");
      xml.setAttribute("status_update_time", format.format(this.status_update_time) + " GMT");
      xml.setAttribute("next_check", format.format(this.next_check) + " GMT");
      xml.setAttribute("last_notification", format.format(this.last_notification) + " GMT");
      xml.setAttribute("next_notification", format.format(this.next_notification) + " GMT");
      xml.setAttribute("current_state", Integer.toString(this.current_state));
      xml.setAttribute("current_notification_number",
                       Integer.toString(this.current_notification_number));
      xml.setAttribute("current_check_attempt", Integer.toString(this.current_check_attempt));
      xml.setAttribute("max_check_attempts", Integer.toString(this.max_check_attempts));
      xml.setAttribute("check_type", Integer.toString(this.check_type));
      xml.setAttribute("last_hard_state", Integer.toString(this.last_hard_state));
      xml.setAttribute("acknowledgement_type", Integer.toString(this.acknowledgement_type));

      xml.setAttribute("normal_check_interval", Integer.toString(this.normal_check_interval));
      xml.setAttribute("retry_check_interval", Integer.toString(this.retry_check_interval));
      xml.setAttribute("state_type", Integer.toString(this.state_type));
      xml.setAttribute("percent_state_change", Float.toString(this.percent_state_change));
      xml.setAttribute("latency", Float.toString(this.latency));
      xml.setAttribute("execution_time", Float.toString(this.execution_time));
      // getPerfdataString never returns null, so the raw text always gets an attribute; the parsed
      // metrics are written separately as child elements below.
      xml.setAttribute("perfdata", this.getPerfdataString());

      for (NagiosAcknowledgeModel nam : this.acknowledge.values())
      {
         xml.addContent(nam.toXml());
      }
      for (NagiosDowntimeModel ndm : this.downtime.values())
      {
         xml.addContent(ndm.toXml());
      }
      for (NagiosMetricModel nmm : this.perfdata.values())
      {
         xml.addContent(nmm.toXml());
      }
   }

   /**
    * Null is mapped to empty here as well, because subclasses can assign the protected field
    * directly without going through the setter.
    */
   public String getPerfdataString()
   {
      return this.perfdataString == null ? "" : this.perfdataString;
   }

   public void setPerfdataString(String perfdataString)
   {
      this.perfdataString = perfdataString == null ? "" : perfdataString;
   }

}
