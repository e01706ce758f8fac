/*
 * Logs in to a JSON HTTP API, fetches link providers, members, sites, devices, device categories,
 * link types, ports, WAN links and port addresses, and prints a per-site tree with counts of what
 * is to be monitored. Each getRRTUrl* method builds an endpoint URL by appending a path to the
 * base URL and handing a LinkedHashMap of query parameters to RRTClient.prepareURL. Each entity
 * class fills its public fields from a JSONObject through the reflective fillFields, and main keys
 * every list by id in a HashMap. main then links them into site → device → port → WAN link / port
 * address, so the fetch order matters: sites before devices, devices before ports, link types and
 * providers before WAN links.
 */
package fr.fenvavio.com.rrt;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RrtResquests {

	/**
	 * When false, every field that fillFields fails to set is skipped with no output; set it to
	 * true to print the field name, the JSON object, the field type and the stack trace.
	 */
	static boolean debug = false;
	/**
	 * DROP_ROOT_MODE leaves out the root node named after the class, so an RRTLogin with user "u"
	 * and password "p" is written as {"username": "u", "password": "p"} rather than nested under a
	 * class-named key.
	 */
	private static XStream xstreamJSON = new XStream(new JsonHierarchicalStreamDriver() {
		@Override
		public HierarchicalStreamWriter createWriter(Writer writer) {
			return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
		}
	});

	public static void main(String[] args) throws KeyManagementException,
			MalformedURLException, NoSuchAlgorithmException, IOException,
			JSONException {


        String baseUrl = args.length > 0 ? args[0] : "https://rrt.example/api/";
        String username = args.length > 1 ? args[1] : "noc";
        String password = args.length > 2 ? args[2] : "<PASSWORD>";

		RRTClient rc = new RRTClient(username, password);
		// STEP 1 : LOGIN
		rc.postJSONObject(getRRTUrlLogin(baseUrl), getRRTLogin(username, password));

		// ############# INIT VARIABLES

		// LIST DEVICES WITH NOC_MONITORING == true
		HashMap<Integer, Device> devices = new HashMap<Integer, Device>();

		// LIST PORT WITH MONITORING == true
		HashMap<Integer, Port> ports = new HashMap<Integer, Port>();

		// LIST SITES
		HashMap<Integer, Site> sites = new HashMap<Integer, Site>();

		// LIST DEVICES CATEGORIES
		HashMap<Integer, DeviceCategory> deviceCategories = new HashMap<Integer, DeviceCategory>();

		// LIST LINKTYPES
		HashMap<Integer, LinkType> linkTypes = new HashMap<Integer, LinkType>();

		// Reused for every list request, so each fetch replaces the previous array once its loop
		// has consumed it.
		JSONArray ja = null;

		// LIST LINK PROVIDERS
		HashMap<Integer, LinkProvider> linkProviders = new HashMap<Integer, LinkProvider>();
		ja = rc.getJSONArray(getRRTUrlLinkProviders(baseUrl, null), null);
		System.out.println(ja);
		// Entries with a duplicate id replace the earlier one in the map, so only the last object
		// per id is kept.
		for (int i = 0; i < ja.length(); i++) {
			LinkProvider d = new LinkProvider(ja.getJSONObject(i));
			linkProviders.put(d.id, d);
		}

		// LIST MEMBER

		HashMap<Integer, Member> members = new HashMap<Integer, Member>();

		ja = rc.getJSONArray(getRRTUrlMembers(baseUrl), null);
		System.out.println(ja);
		for (int i = 0; i < ja.length(); i++) {
			Member d = new Member(ja.getJSONObject(i));
			members.put(d.id, d);
		}

		// LIST SITES
		ja = rc.getJSONArray(getRRTUrlSites(baseUrl, null), null);
		System.out.println(ja);
		for (int i = 0; i < ja.length(); i++) {
			Site d = new Site(ja.getJSONObject(i));
			sites.put(d.id, d);
		}

		// LIST DEVICES
		ja = rc.getJSONArray(getRRTUrlDevices(baseUrl, null, true), null);
		// A device whose site id is not among the fetched sites stays in the devices map, so its
		// ports still attach, but the dump below walks sites and never prints it.
		for (int i = 0; i < ja.length(); i++) {
			Device d = new Device(ja.getJSONObject(i));
			devices.put(d.id, d);
			if (sites.containsKey(d.site)) {
				sites.get(d.site).devices.put(d.id, d);
			} else {
				System.err.println("Site ID " + d.site + " not found");
			}
		}

		// LIST DEVICE CATEGORIES
		ja = rc.getJSONArray(getRRTUrlDeviceCategories(baseUrl), null);
		// Categories are only looked up by id when printing, so their fetch order relative to
		// devices does not matter.
		for (int i = 0; i < ja.length(); i++) {
			DeviceCategory d = new DeviceCategory(ja.getJSONObject(i));
			deviceCategories.put(d.id, d);
		}
		// LIST LINKTYPES
		ja = rc.getJSONArray(getRRTUrlLinkTypes(baseUrl), null);
		for (int i = 0; i < ja.length(); i++) {
			LinkType d = new LinkType(ja.getJSONObject(i));
			linkTypes.put(d.id, d);
		}
		// LIST PORTS
		ja = rc.getJSONArray(getRRTUrlPort(baseUrl, null, null, true), null);
		// The port URL carries monitoring=true and the device map was filled with the
		// noc_monitoring filter, so a port whose device was left out of that list gets the "not
		// found" message.
		for (int i = 0; i < ja.length(); i++) {
			Port d = new Port(ja.getJSONObject(i));
			ports.put(d.id, d);
			if (devices.containsKey(d.device)) {
				devices.get(d.device).ports.put(d.id, d);
			} else {
				System.err.println("Devices ID " + d.device + " not found");
			}
		}

		// LIST WAN LINKS
		ja = rc.getJSONArray(getRRTUrlWanLinks(baseUrl), null);
		// A WAN link whose port is unknown is dropped with no message, unlike the other loops.
		// When its type is unknown, _type becomes "Inconnu" but _provider stays null, and the dump
		// prints "null" for it.
		for (int i = 0; i < ja.length(); i++) {
			WanLink d = new WanLink(ja.getJSONObject(i));
			if (ports.containsKey(d.port)) {
				ports.get(d.port).wanlinks.put(d.id, d);
				if (linkTypes.containsKey(d.type)) {
					d._type = linkTypes.get(d.type).name;
					if (linkProviders.containsKey(linkTypes.get(d.type).provider)) {
						d._provider = linkProviders.get(linkTypes.get(d.type).provider).name;
					} else {
						d._provider = "Inconnu";
					}
				} else {
					d._type = "Inconnu";
				}
			}
		}
		// LIST PORT ADDRESSES
		ja = rc.getJSONArray(getRRTUrlPortAddresses(baseUrl), null);
		// Addresses hang off ports only, so an address whose port was not fetched as monitored is
		// reported and discarded.
		for (int i = 0; i < ja.length(); i++) {
			PortAddress d = new PortAddress(ja.getJSONObject(i));
			if (ports.containsKey(d.port)) {
				ports.get(d.port).portAddresses.put(d.id, d);
			} else {
				System.err.println("Port ID " + d.port + " not found");
			}
		}

		// host counts devices with noc_monitoring, and hostTotal counts every device under a site.
		// service counts monitored ports plus each of their addresses, while serviceTotal counts
		// every port but no addresses. So one monitored port with two addresses gives service 3
		// against serviceTotal 1.
		int host=0,hostTotal=0;
		int service=0,serviceTotal=0;
		// DUMP TOUT EN SIMPLE
		for (Site s : sites.values()) {	
			System.out.println("#" + s.id + " " + s.name + " - " + s.address_1);
			for (Device d : s.devices.values()) {
				hostTotal++;
				if (d.noc_monitoring) {
					host++;
					System.out.println(" - #" + s.id + " "+ d.name + " - " + d.mgmt_ip);
					System.out.println("/ Categorie : " + (deviceCategories.containsKey(d.category) ? deviceCategories.get(d.category).name : "Inconnu"));
					if (s.member!=-1 && members.containsKey(s.member)) {
						System.out.println("/ MEMBER : " + members.get(s.member).name);
					}
					else
					{
						System.err.println("Pas de member id sur le site " + s.id + " " + s.name + " Id member = " + s.member);
					}
					
				}

				// Ports are walked for every device, monitored or not, so serviceTotal includes
				// ports of devices that are not NOC-monitored.
				for (Port p : d.ports.values()) {
					serviceTotal++;
					if (p.monitoring) {
						service++;
						System.out.println(" - - " + p.bandwidth + " / " + p.v_id + " - " + p.name + " / " + p.short_name + " (" + p.description + ") " + p.address+ " " + p.snmp_index);
						for (WanLink wl : p.wanlinks.values()) {
							System.out.println(" - - - " + wl._type + " - " + wl.id + " (" + wl.m_state + ") => Provider : " + wl._provider);
						}
						// Each address of a monitored port counts as an extra service in addition
						// to the port itself.
						for(PortAddress wl : p.portAddresses.values()) {
							service++;
							// strip the prefix length, if any
							int slash = wl.address.indexOf("/");
							System.out.println(" - - - " + (slash >= 0 ? wl.address.substring(0, slash) : wl.address));
						}
					}

				}
			}
		}
		System.out.println("------------------------");
		System.out.println("- " + host + " / " + hostTotal +  " HOSTS à supervisé");
		System.out.println("- " + service + " / " + serviceTotal +  " SERVICES à supervisé");
	}

	/**
	 * No query parameters, so the URL is the base URL followed by "classes" as prepareURL formats
	 * it.
	 */
	public static String getRRTUrlClasses(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "classes", params);
	}

	public static String getRRTUrlLogin(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "auth/login", params);
	}

	/**
	 * Serialized by xstreamJSON as the login request body; the public field names become the JSON
	 * keys.
	 */
	static class RRTLogin {
		public String username;
		public String password;
	}

	/**
	 * The returned JSON string is posted to auth/login at the very start of main, before any list
	 * request.
	 */
	public static String getRRTLogin(String user, String pass) {
		xstreamJSON.processAnnotations(RRTLogin.class);

		RRTLogin rl = new RRTLogin();
		rl.username = user;
		rl.password = pass;

		return xstreamJSON.toXML(rl);
	}

	/**
	 * A null id adds no id filter, and monitored=true adds noc_monitoring=true; the LinkedHashMap
	 * keeps the parameters in the order they were put.
	 */
	public static String getRRTUrlDevices(String baseUrl, String id,
			boolean monitored) throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (id != null) {
			params.put("id", id);
		}
		if (monitored) {
			params.put("noc_monitoring", "true");
		}
		return RRTClient.prepareURL(baseUrl + "devices", params);
	}

	/**
	 * ports is excluded from fillFields and is filled later by main from the port list, keyed by
	 * port id.
	 */
	public static class Device {
		public Device(JSONObject o) {
			fillFields(this, o, new ArrayList<String>() {
				{
					add("ports");
				}
			});
		}

		public String mgmt_ip;
		public String v_state;
		public String m_state;
		/**
		 * Id of the owning Site; main uses it to place the device in that site's devices map.
		 */
		public int site;
		public int paying_member;
		public int v_id;
		public boolean noc_monitoring;
		public String name;
		public long v_start;
		public long v_end;
		public int model;
		public int id;
		public int m_id;
		public int category;
		public boolean rrt_management;
		public HashMap<Integer, Port> ports = new HashMap<Integer, Port>();
	}

	public static String getRRTUrlMembers(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "members", params);
	}

	public static class Member {
		public Member(JSONObject o) {
			fillFields(this, o, new ArrayList<String>());
		}

		public String dept;
		public int type;
		public String v_state;
		public String m_state;
		public long v_start;
		public long v_end;
		public String billing_address_1;
		public String billing_address_2;
		public String billing_address_3;
		public int xid;
		public int v_id;
		public String name;
		public int m_id;
		public int id;
	}

	/**
	 * The id goes into the path rather than the query, e.g. id 42 gives baseUrl + "objects/42".
	 */
	public static String getRRTUrlObjects(String baseUrl, int id)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "objects/" + id, params);
	}

	public static String getRRTUrlPortAddresses(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "port_addresses", params);
	}

	public static class PortAddress {
		public PortAddress(JSONObject o) {
			fillFields(this, o, new ArrayList<String>());
		}

		public boolean secondary;
		public String m_state;
		public String address;
		public int v_id;
		public int port;
		public long v_end;
		public long v_start;
		public int m_id;
		public int id;
		public String v_state;

	}

	public static String getRRTUrlDeviceCategories(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "device_categories", params);
	}

	public static class DeviceCategory {
		public DeviceCategory(JSONObject o) {
			fillFields(this, o, new ArrayList<String>() {
				{
					add("ports");
				}
			});
		}

		public String name;
		public String m_state;
		public int id;
	}

	/**
	 * Each non-null argument adds one filter, with device_id sent under the key "device.id".
	 */
	public static String getRRTUrlPort(String baseUrl, String id,
			String device_id, boolean monitored)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (id != null) {
			params.put("id", id);
		}
		if (device_id != null) {
			params.put("device.id", device_id);
		}
		if (monitored) {
			params.put("monitoring", "true");
		}
		return RRTClient.prepareURL(baseUrl + "ports", params);
	}

	/**
	 * wanlinks and portAddresses are filled by main after the WAN link and port address lists are
	 * fetched.
	 */
	public static class Port {
		public Port(JSONObject o) {
			fillFields(this, o, new ArrayList<String>() {
				{
					add("wanlinks");
					add("portAddresses");
				}
			});

			// Removes every square bracket, e.g. "[ge-0/0/1]" becomes "ge-0/0/1". A missing
			// short_name stays null and is skipped here.
			if (short_name != null) {
				short_name = short_name.replace("[", "").replace("]", "");
			}

		}

		public String address;
		public int snmp_index;
		public String short_name;
		public String description;
		public boolean monitoring;
		public String v_state;
		public String m_state;
		public int mtu;
		public int v_id;
		public long v_start;
		public long v_end;
		public int service;
		public String name;
		public int id;
		public int device;
		public int m_id;
		public int bandwidth;

		public HashMap<Integer, WanLink> wanlinks = new HashMap<Integer, WanLink>();
		public HashMap<Integer, PortAddress> portAddresses = new HashMap<Integer, PortAddress>();
	}

	public static String getRRTUrlWanLinks(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "wan_links", params);
	}

	/**
	 * _type and _provider are not read from JSON. main sets them from the link type and provider
	 * maps, and they stay null for links it never resolves.
	 */
	public static class WanLink {
		public WanLink(JSONObject o) {
			fillFields(this, o, new ArrayList<String>() {
				{
					add("_type");
					add("_provider");
				}
			});
		}

		public String rds_id;
		public String ref_obl;
		public int type;
		public String _type;
		public String _provider;
		public String v_state;
		public String m_state;
		public int xid;
		public int paying_member;
		public int v_id;
		public int port;
		public long v_end;
		public long v_start;
		public int id;
		public int svlan;
		public int m_id;

	}

	public static String getRRTUrlLinkTypes(String baseUrl)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return RRTClient.prepareURL(baseUrl + "link_types", params);
	}

	public static class LinkType {
		public LinkType(JSONObject o) {
			fillFields(this, o, new ArrayList<String>());
		}

		public int id;
		public String name;
		/**
		 * Id of a LinkProvider, used in main to resolve the provider name of each WAN link of this
		 * type.
		 */
		public int provider;
		public int label;
		public int bandwith;
	}

	public static class LinkProvider {
		public LinkProvider(JSONObject o) {
			fillFields(this, o, new ArrayList<String>());
		}

		public int id;
		public String name;
	}

	public static String getRRTUrlLinkProviders(String baseUrl, String id)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (id != null) {
			params.put("id", id);
		}

		return RRTClient.prepareURL(baseUrl + "link_providers", params);
	}

	public static String getRRTUrlSites(String baseUrl, String id)
			throws UnsupportedEncodingException {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (id != null) {
			params.put("id", id);
		}
		return RRTClient.prepareURL(baseUrl + "sites", params);
	}

	/**
	 * devices is excluded from fillFields and is filled by main while the device list is
	 * processed.
	 */
	public static class Site {

		public Site(JSONObject o) {
			fillFields(this, o, new ArrayList<String>() {
				{
					add("devices");
				}
			});
		}

		public String identifier;
		public int geo_precision;
		public int city;
		public String address_1;
		/**
		 * fillFields has no case for Double, so latitude and longitude keep null after
		 * construction.
		 */
		public Double latitude;
		public String address_3;
		public String remark;
		public int type;
		public int siren_siret;
		public String label;
		public String m_state;
		public int authority;
		public String name;
		/**
		 * Id of a Member, looked up in the member map when the site's monitored devices are
		 * printed.
		 */
		public int member;
		public int id;
		public Double longitude;
		public long student_count;
		public boolean student_hosting;
		
		public HashMap<Integer, Device> devices = new HashMap<Integer, Device>();
	}

	// Copies the JSON values into the object's declared fields of matching name
	static void fillFields(Object obj, JSONObject o,
			List<String> fieldToOmit) {
		// Only fields declared directly on the object's class are visited. Every model field is
		// public, so Field.set needs no accessibility change.
		for (Field f : obj.getClass().getDeclaredFields()) {
			if (!fieldToOmit.contains(f.getName())) {
				try {
					// Only int, long, boolean and String fields are set. Any other type, such as
					// HashMap or Double, matches no case and keeps its initial value.
					switch (f.getGenericType().getTypeName()) {
					case "int":
						// A missing key or a non-numeric value throws; the catch below leaves the
						// field at its default of 0, false or null.
						f.set(obj, o.getInt(f.getName()));
						break;
					case "long":
						f.set(obj, o.getLong(f.getName()));
						break;
					case "boolean":
						f.set(obj, o.getBoolean(f.getName()));
						break;
					case "java.lang.String":
						// o.get returns the raw value, so a non-string JSON value such as a number
						// or JSON null makes Field.set throw. The field then keeps null through
						// the catch.
						f.set(obj, o.get(f.getName()));
						break;
					}
				} catch (Exception e) {
					// Any failure affects only this field; the loop continues with the remaining
					// fields.
					if (debug) {

						System.err.println("process de " + f.getName()
								+ " dans " + o);
						System.err.println(f.getGenericType().getTypeName());
						e.printStackTrace();
					}
				}
			}
		}
	}

}
