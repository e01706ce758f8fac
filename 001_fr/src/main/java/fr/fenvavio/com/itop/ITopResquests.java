/*
 * Builds JSON request bodies for remote operations named list_operations, core/get, core/update
 * and core/create, and returns each one as a String. Each public static method fills one small
 * nested request class, registers that class's annotations on the single shared XStream instance,
 * and serializes it with toXML, which writes JSON here because of the JSON driver. Object keys and
 * organisation references are written as OQL SELECT strings, and names taken from callers go
 * through escapeOql before they are put inside quotes. IP address lists become ip_list arrays of
 * ipaddress_id entries. The settings in the constructor apply to the shared serializer only once
 * some instance has been built.
 */
package fr.fenvavio.com.itop;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.json.JsonHierarchicalStreamDriver;
import com.thoughtworks.xstream.io.json.JsonWriter;

import java.io.Writer;
import java.util.List;

public class ITopResquests {
	/**
	 * One serializer is shared by every method and by every instance. DROP_ROOT_MODE leaves out
	 * the wrapping root name, so a request object comes out as a bare JSON object of its public
	 * fields, roughly {"operation": "list_operations"}.
	 */
	static private XStream xstreamJSON = new XStream(new JsonHierarchicalStreamDriver() {
		@Override
		public HierarchicalStreamWriter createWriter(Writer writer) {
			return new JsonWriter(writer, JsonWriter.DROP_ROOT_MODE);
		}
	});
	
	/**
	 * Carries only an operation name. getOperationList uses it without calling processAnnotations,
	 * which is not needed because no field here has an alias.
	 */
	static class ITopSimpleOperation {
		public String operation;
	}
	
	/**
	 * Shape of every core/get request, with all four fields set by the calling method. The alias
	 * writes _class as the JSON key "class" only after processAnnotations has run for this class.
	 */
	static class ITopGenericOperation {
		public String operation;
	    @XStreamAlias("class")
	    public String _class;
		public String key;
		public String output_fields;
	}
	
	/**
	 * Update that sets both managementip_id and productionip_id. Unlike the other update classes,
	 * its constructor keeps the default class UserRequest.
	 */
	static class Tv5ITopUpdateIpOperation {
		
		static class Tv5IpAttributes {
			public String managementip_id;
			public Tv5IpAttributes( String mgmt_ip, String prod ) {
				this.managementip_id = mgmt_ip ;
				this.productionip_id = prod ;
			}
			public String productionip_id;
		}
		
		public Tv5ITopUpdateIpOperation(String mgmt_ip, String prod, String key) {
			this.fields = new Tv5IpAttributes(mgmt_ip,prod) ;
			this.key = key ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "UserRequest" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "managementip_id_friendlyname" ;
		public Tv5IpAttributes fields ;
	}

	/**
	 * Update that sets only managementip_id. The constructor always replaces the UserRequest
	 * default with its argument, so passing null leaves _class null, and XStream then leaves that
	 * field out of the output.
	 */
	static class ITopUpdateIpOperation {
		
		static class ipAttributes {
			public String managementip_id;
			public ipAttributes( String mgmt_ip ) {
				this.managementip_id = mgmt_ip ;
			}
		}
		
		public ITopUpdateIpOperation(String _class, String mgmt_ip, String key) {
			this.fields = new ipAttributes(mgmt_ip) ;
			this.key = key ;
			this._class = _class ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "UserRequest" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "managementip_id_friendlyname" ;
		public ipAttributes fields ;
	}
	
	/**
	 * Fields named SNMP_community and SNMP_version appear as JSON keys exactly as they are spelled
	 * here.
	 */
	static class ITopUpdateSNMPFieldsOperation {
		
		static class snmpAttributes {
			public String SNMP_community;
			public String SNMP_version;
			
			public snmpAttributes( String community, String version ) {
				this.SNMP_community = community ;
				this.SNMP_version = version ;
			}
		}
		
		public ITopUpdateSNMPFieldsOperation(String _class, String community, String version, String key) {
			this.fields = new snmpAttributes(community, version) ;
			this.key = key ;
			this._class = _class ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "UserRequest" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "managementip_id_friendlyname" ;
		public snmpAttributes fields ;
	}
	
	/**
	 * The nested class is named snmpAttributes but carries only osfamily_id, and output_fields
	 * asks for that same attribute back.
	 */
	static class ITopUpdateOSOperation {
		
		static class snmpAttributes {
			public String osfamily_id;
			
			public snmpAttributes( String family ) {
				this.osfamily_id = family ;
			}
		}
		
		public ITopUpdateOSOperation(String _class, String key, String family) {
			this.fields = new snmpAttributes(family) ;
			this.key = key ;
			this._class = _class ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "UserRequest" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "osfamily_id" ;
		public snmpAttributes fields ;
	}
	
	/**
	 * Writes systemreport and comments in one update, and output_fields requests both of them
	 * back, comma-separated.
	 */
	static class ITopUpdateCommentsAndSystemReportOperation {
		
		static class snmpAttributes {
			public String systemreport;
			public String comments;
			
			public snmpAttributes( String systemreport, String comments ) {
				this.systemreport = systemreport ;
				this.comments = comments ;
			}
		}
		
		public ITopUpdateCommentsAndSystemReportOperation(String _class, String key, String systemReport, String comments) {
			this.fields = new snmpAttributes(systemReport, comments) ;
			this.key = key ;
			this._class = _class ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "UserRequest" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "systemreport,comments" ;
		public snmpAttributes fields ;
	}
	
	/**
	 * The key is an OQL query rather than an id. For example, friendlyname sw1"eth0 gives SELECT
	 * PhysicalInterface WHERE friendlyname="sw1\"eth0".
	 */
	static class ITopUpdateIpPhysicalInterfaceOperation {
		
		public ITopUpdateIpPhysicalInterfaceOperation( List<String> ips, String friendlyname, String comment )
		{
			this.fields = new IpListfields( ips, comment ) ;
			// Double quotes delimit the literal, so escapeOql escapes '"' and not '\''.
			this.key = "SELECT PhysicalInterface WHERE friendlyname=\"" + escapeOql(friendlyname, '"') + "\"" ;
		}
		
		public String operation = "core/update" ;
		@XStreamAlias("class") public String _class = "PhysicalInterface" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "*" ;
		public IpListfields fields;
	}
	
	/**
	 * Same as the physical variant, except that it targets LogicalInterface through a friendlyname
	 * OQL key.
	 */
	static class ITopUpdateIpVirtualInterfaceOperation {

		public ITopUpdateIpVirtualInterfaceOperation(List<String> ips, String friendlyname, String comment) {
			this.fields = new IpListfields(ips,comment) ;
			this.key = "SELECT LogicalInterface WHERE friendlyname=\"" + escapeOql(friendlyname, '"') + "\"" ;
		}
		
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "LogicalInterface" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "*" ;
		public IpListfields fields ;
	}

	/**
	 * key selects the VirtualMachine to change, and clusterKey is written into its virtualhost_id
	 * field.
	 */
	static class ITopUpdateVirtualMachineClusterOperation {
		static class clusterField {
			public String virtualhost_id;
			public clusterField( String key ) {
				this.virtualhost_id = key ;
			}
		}
		
		public ITopUpdateVirtualMachineClusterOperation(String key, String clusterKey) {
			this.fields = new clusterField(clusterKey) ;
			this.key = key ;
		}
		public String operation = "core/update";
		@XStreamAlias("class") public String _class = "VirtualMachine" ;
		public String comment = "Sync NNI / iTop" ;
		public String key ;
		public String output_fields = "*" ;
		public clusterField fields ;
	}

	/**
	 * Creates an IPv4Address. As with the other create requests, there is no key field, and only
	 * id and ip are asked back.
	 */
	static class ITopCreateIPv4Operation {
		
		static class Ipfields {
			public String ip;
			public String org_id;
			public Ipfields( String ip, String org_name ) {
				this.ip = ip ;
				// org_id holds an OQL lookup by organisation name rather than a numeric id. For
				// example, Ops becomes SELECT Organization WHERE name = "Ops".
				this.org_id = "SELECT Organization WHERE name = \"" + escapeOql(org_name, '"') + "\"" ; 
			}
		}
		
		public ITopCreateIPv4Operation(String ip,String org_name){
			this.fields = new Ipfields(ip,org_name) ;
		}
		
		public String operation = "core/create" ;
		@XStreamAlias("class") public String _class = "IPv4Address" ;
		public String comment = "Sync NNI / iTop" ;
		public String output_fields = "id,ip" ;
		public Ipfields fields ;
	}
	
	static class ITopCreatePhysicalInterfaceOperation {
		
		static class interfacefields {
			public String name;
			public String macaddress;
			public String connectableci_id;
			public String comment;
			
			public IpEntryListfields[] ip_list;
			
			public interfacefields( String name, String macadress, String connectableci_id, List<String> ips, String comment )
			{
				this.name = name ;
				this.macaddress = macadress ;
				this.connectableci_id = connectableci_id ;
				this.comment = comment ;
				
				// The array is sized from ips.size(), so a null list throws NullPointerException
				// and an empty list gives a zero-length ip_list. The for-each loop has no index of
				// its own, so i tracks the slot.
				ip_list = new IpEntryListfields[ips.size()];
				int i = 0 ;
				for ( String ip : ips ) {
					ip_list[i] = new IpEntryListfields( ip ) ;
					i++ ;
				}
			}
		}
		
		public ITopCreatePhysicalInterfaceOperation(String name, String macadress,
				String connectableci_id, List<String> ips, String comment ){
			this.fields = new interfacefields(name,macadress,connectableci_id,ips,comment) ;
		}
		public String operation = "core/create";
		@XStreamAlias("class") public String _class = "PhysicalInterface" ;
		public String comment = "Sync NNI / iTop" ;
		public String output_fields = "*" ;
		public interfacefields fields ;
	}
	
	/**
	 * The constructor's third parameter, connectableci_id, ends up in virtualmachine_id, because
	 * vinterfacefields takes it in that position.
	 */
	static class ITopCreateLogicalInterfaceRequest {
		
		static class vinterfacefields {
			public String name;
			public String macaddress;
			public String virtualmachine_id;
			public String comment;
			
			public IpEntryListfields[] ip_list;
			
			public vinterfacefields( String name, String macadress, String virtualmachine_id, List<String> ips, String comment )
			{
				this.name = name ;
				this.macaddress = macadress ;
				this.virtualmachine_id = virtualmachine_id ;
				this.comment = comment ;
				
				ip_list = new IpEntryListfields[ips.size()];
				int i = 0 ;
				for ( String ip : ips ) {
					ip_list[i] = new IpEntryListfields( ip ) ;
					i++ ;
				}
			}
		}
		
		public ITopCreateLogicalInterfaceRequest(String name, String macadress,
				String connectableci_id, List<String> ips, String comment ){
			this.fields = new vinterfacefields(name,macadress,connectableci_id,ips,comment) ;
		}
		public String operation = "core/create";
		@XStreamAlias("class") public String _class = "LogicalInterface" ;
		public String comment = "Sync NNI / iTop" ;
		public String output_fields = "*" ;
		public vinterfacefields fields ;
	}
	
	/**
	 * Payload shared by both interface-update requests. The "" default for comment is always
	 * overwritten by the constructor argument, including with null.
	 */
	static class IpListfields {
		public IpEntryListfields[] ip_list;
		public IpListfields( List<String> ips, String comment ) {
			// Holds one entry per IP, in list order. A null list throws NullPointerException here.
			ip_list = new IpEntryListfields[ips.size()];
			int i = 0 ;
			for ( String ip : ips ) {
				ip_list[i] = new IpEntryListfields( ip ) ;
				i++ ;
			}
			this.comment = comment ;
		}
		public String comment = "";
	}
	
	/**
	 * Wraps a single IP string, as given, in the JSON object form {"ipaddress_id": ...} used
	 * inside ip_list.
	 */
	static class IpEntryListfields {
		public IpEntryListfields( String ip ) {
			this.ipaddress_id = ip ;
		}
		public String ipaddress_id = ""; 
	}
	
	/**
	 * Puts a backslash before each backslash and each occurrence of the given quote character, so
	 * the value cannot close the OQL literal it is placed in. For example, with quote '"', the
	 * input a\"b gives a\\\"b. String.valueOf turns null into the text "null", so a null name
	 * becomes a literal match on that word instead of an exception. The extra 8 in the capacity
	 * only pre-sizes the builder.
	 */
	private static String escapeOql(String value, char quote) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == quote) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Changes the shared static serializer, not per-instance state. NO_REFERENCES stops XStream
	 * from writing reference markers for objects it has already written.
	 */
	public ITopResquests() {
		xstreamJSON.autodetectAnnotations(true);
		xstreamJSON.setMode(XStream.NO_REFERENCES);
	}
	
	/**
	 * The result has the form {"operation": "list_operations"}, with no class, key or fields.
	 */
	static public String getOperationList() {
		ITopSimpleOperation or = new ITopSimpleOperation() ;
		or.operation = "list_operations" ;
		return ( xstreamJSON.toXML(or) ) ;
	}

	/**
	 * Registers the "class" alias on the shared serializer before each serialization. Calling it
	 * again for the same class just repeats the registration.
	 */
	static public String getFunctionalCIList() {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = "FunctionalCI" ;
		itcgr.key = "SELECT FunctionalCI" ;
		itcgr.output_fields = "*" ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	
	/**
	 * Same request as getFunctionalCIList, with NetworkDevice as both the class and the OQL
	 * target.
	 */
	static public String geNetworkDeviceList() {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = "NetworkDevice" ;
		itcgr.key = "SELECT NetworkDevice" ;
		itcgr.output_fields = "*" ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}

	/**
	 * This literal uses single quotes, so escapeOql escapes '\''. For example, O'Neil becomes
	 * friendlyname='O\'Neil'.
	 */
	static public String geServiceCIList(String friendlyname) {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = "Service" ;
		itcgr.key = "SELECT Service WHERE friendlyname='" + escapeOql(friendlyname, '\'') + "'" ;
		itcgr.output_fields = "*" ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}

	/**
	 * Same as geServiceCIList, but for CustomerContract, again using single-quoted escaping.
	 */
	static public String geCustomerContractCIList(String friendlyname) {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = "CustomerContract" ;
		itcgr.key = "SELECT CustomerContract WHERE friendlyname='" + escapeOql(friendlyname, '\'') + "'" ;
		itcgr.output_fields = "*" ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}

	/**
	 * The key goes into the request exactly as given, with no escaping, so any quoting inside it
	 * is the caller's job. All output fields are requested.
	 */
	static public String getCI(String _class, String key) {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = _class ;
		itcgr.key = key ;
		itcgr.output_fields = "*" ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}

	/**
	 * Same as the two-argument form, but output_fields comes from the caller, for example
	 * "id,name", instead of "*".
	 */
	static public String getCI(String _class, String key, String outputfields ) {
		xstreamJSON.processAnnotations(ITopGenericOperation.class);
		ITopGenericOperation itcgr = new ITopGenericOperation() ;
		itcgr.operation = "core/get" ;
		itcgr._class = _class ;
		itcgr.key = key ;
		itcgr.output_fields = outputfields ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * Registers the update class before building it, so _class is written as "class" with the
	 * caller's class name.
	 */
	static public String getUpdateIpCI(String _class, String mgmt_ip, String key) {
		xstreamJSON.processAnnotations(ITopUpdateIpOperation.class);
		ITopUpdateIpOperation itcgr = new ITopUpdateIpOperation(_class,mgmt_ip,key) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * The community and version go into the fields object, and the comment "Sync NNI / iTop" is
	 * sent with them.
	 */
	static public String getUpdateSNMPFields(String _class, String community, String version, String key) {
		xstreamJSON.processAnnotations(ITopUpdateSNMPFieldsOperation.class);
		ITopUpdateSNMPFieldsOperation itcgr = new ITopUpdateSNMPFieldsOperation(_class,community, version, key) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * The argument order is (_class, key, family), which is not the same as getUpdateIpCI, where
	 * the key comes last.
	 */
	static public String getUpdateOSFields(String _class, String key, String family) {
		xstreamJSON.processAnnotations(ITopUpdateOSOperation.class);
		ITopUpdateOSOperation itcgr = new ITopUpdateOSOperation(_class,key, family) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * Sends systemreport and comments together in one core/update on the object chosen by key.
	 */
	static public String getUpdateCommentsAndSystemReportOperation(String _class, String key, String systemreport, String comments) {
		xstreamJSON.processAnnotations(ITopUpdateCommentsAndSystemReportOperation.class);
		ITopUpdateCommentsAndSystemReportOperation itcgr = new ITopUpdateCommentsAndSystemReportOperation(_class,key, systemreport,comments) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * Creates the address and ties it to the organisation found by the escaped name lookup.
	 */
	static public String getCreateIpCI(String ip, String org_name) {
		xstreamJSON.processAnnotations(ITopCreateIPv4Operation.class);
		ITopCreateIPv4Operation itcgr = new ITopCreateIPv4Operation(ip,org_name) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * Each IP in the list becomes one ip_list entry on the PhysicalInterface whose friendlyname
	 * matches.
	 */
	static public String getUpdateIPInterface(List<String> ip, String friendlyname, String comment) {
		xstreamJSON.processAnnotations(ITopUpdateIpPhysicalInterfaceOperation.class);
		ITopUpdateIpPhysicalInterfaceOperation itcgr = new ITopUpdateIpPhysicalInterfaceOperation(ip,friendlyname,comment) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	/**
	 * Same as getUpdateIPInterface, but the update targets LogicalInterface.
	 */
	static public String getUpdateIPVirtualInterface(List<String> ip, String friendlyname, String comment) {
		xstreamJSON.processAnnotations(ITopUpdateIpVirtualInterfaceOperation.class);
		ITopUpdateIpVirtualInterfaceOperation itcgr = new ITopUpdateIpVirtualInterfaceOperation(ip,friendlyname,comment) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * A create has no key. The interface is linked through connectableci_id and gets one ip_list
	 * entry per IP.
	 */
	static public String getCreatePhysicalInterfaceRequest(String name,
			String macaddress, String connectableci_id, List<String> ips, String comment) {
		xstreamJSON.processAnnotations(ITopCreatePhysicalInterfaceOperation.class);
		ITopCreatePhysicalInterfaceOperation itcgr = new ITopCreatePhysicalInterfaceOperation(name,macaddress,connectableci_id,ips,comment) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
	
	/**
	 * connectableci_id is written to the JSON as virtualmachine_id on the new LogicalInterface.
	 */
	static public String getCreateLogicalInterfaceRequest(String name,
			String macaddress, String connectableci_id, List<String> ips, String comment) {
		xstreamJSON.processAnnotations(ITopCreateLogicalInterfaceRequest.class);
		ITopCreateLogicalInterfaceRequest itcgr = new ITopCreateLogicalInterfaceRequest(name,macaddress,connectableci_id,ips,comment) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}

	/**
	 * Writes clusterKey as virtualhost_id on the VirtualMachine selected by key.
	 */
	static public String getUpdateVirtualMachineClusterRequest(String key, String clusterKey) {
		xstreamJSON.processAnnotations(ITopUpdateVirtualMachineClusterOperation.class);
		ITopUpdateVirtualMachineClusterOperation itcgr = new ITopUpdateVirtualMachineClusterOperation(key, clusterKey) ;
		return ( xstreamJSON.toXML(itcgr) ) ;
	}
}
