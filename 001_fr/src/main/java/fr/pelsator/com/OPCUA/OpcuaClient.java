/*
 * Connects to an OPC UA server through the Milo example runner and performs one of three actions
 * chosen beforehand: browsing the address space from the root folder, writing the unsigned byte 1
 * to a node, or reading a node's value. A caller sets the action and, for read or write, the
 * node's string identifier through the setters, then hands the object to a ClientExampleRunner,
 * which calls run with a client. run connects, dispatches on the action, stores any text result in
 * retour, completes the future and then disconnects. Browsing collects matching identifiers into
 * the shared StringBuilder sb, which run recreates before each browse.
 */
package fr.pelsator.com.OPCUA;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import org.eclipse.milo.examples.client.ClientExample;
import org.eclipse.milo.examples.client.ClientExampleRunner;
import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.identity.IdentityProvider;
import org.eclipse.milo.opcua.sdk.client.api.identity.UsernameProvider;
import org.eclipse.milo.opcua.sdk.client.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.UaException;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.StatusCode;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UByte;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned;
import org.eclipse.milo.opcua.stack.core.types.enumerated.BrowseDirection;
import org.eclipse.milo.opcua.stack.core.types.enumerated.BrowseResultMask;
import org.eclipse.milo.opcua.stack.core.types.enumerated.NodeClass;
import org.eclipse.milo.opcua.stack.core.types.structured.BrowseDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.BrowseResult;
import org.eclipse.milo.opcua.stack.core.types.structured.EndpointDescription;
import org.eclipse.milo.opcua.stack.core.types.structured.ReferenceDescription;
import org.eclipse.milo.opcua.stack.core.util.ConversionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpcuaClient implements ClientExample {
	
	/**
	 * String identifier of the target node in namespace 1, used only by the read and write
	 * actions.
	 */
	private String endpoint = "";
	public enum ACTION {BROWSE, OPENDOOR, READDOOR};
	private ACTION action = ACTION.BROWSE;
	public boolean success = false;
	/**
	 * Text result of the last run: newline-separated identifiers after a browse, or the value's
	 * string after a read; a write leaves it unchanged.
	 */
	private String retour = "";

	
	
	  public static void main(String[] args) throws Exception {
	        OpcuaClient example = new OpcuaClient();
	        example.setAction(ACTION.BROWSE);
	        new ClientExampleRunner(example, false).run();
	    }
	    private final Logger logger = LoggerFactory.getLogger(getClass());
	    
	    /**
	     * Filled by browseNode during a browse; run must create it before the recursion starts.
	     */
	    StringBuilder sb;


	    @Override
	    public Predicate<EndpointDescription> endpointFilter() {
	        // With the None policy, only endpoints advertising the matching security policy URI
	        // are accepted.
	        return e -> getSecurityPolicy().getUri().equals(e.getSecurityPolicyUri());
	    }

	    public SecurityPolicy getSecurityPolicy() {
	        return SecurityPolicy.None;
	    }

	    @Override
	    public String getEndpointUrl() {
	        // The system property nds.opcua.url overrides the built-in default URL.
	        return System.getProperty("nds.opcua.url", "opc.tcp://172.16.127.21:4840/");
	    }

	    @Override
	    public IdentityProvider getIdentityProvider() {
	        // The user name and password come from system properties, falling back to defaults
	        // when unset.
	        return new UsernameProvider(System.getProperty("nds.opcua.user", "OPCUA"), System.getProperty("nds.opcua.password", "<password>"));
	    }

	    @Override
	    public void run(OpcUaClient client, CompletableFuture<OpcUaClient> future) throws Exception {
	        // synchronous connect
	        client.connect().get();

	        // The action must be set before the runner calls run; it defaults to BROWSE.
	        switch(action) {
	        case BROWSE:
	        	System.out.println("Browse start");
	        	sb = new StringBuilder();
	        	browseNode("", client, Identifiers.RootFolder);
	        	retour = sb.toString();
	        	System.out.println("Browse end");
	        	break;
	        case OPENDOOR:	
	        	// Write node
	        	System.out.println("Open start");
	        	write(client,endpoint);
	        	System.out.println("Open end");
	        	break;
	        case READDOOR:	
	        	// Read node
	        	System.out.println("Read start");
	        	retour = read(client,endpoint);
	        	System.out.println("Read end");
	        	break;
	        default:
		        System.out.println("No action is defined as " + action);
	        }

	        // Complete with success
	        future.complete(client);
	        
	        // synchronous disconnect
	        client.disconnect().get();
	    }
	    
	    
	    private String read(OpcUaClient client, String endpoint) throws UaException  {

            // The endpoint is a string identifier in namespace 1; for example, "Door1" addresses
            // ns=1;s=Door1.
            UaVariableNode x = client.getAddressSpace().getVariableNode(new NodeId(1,endpoint));
            logger.info("DataType={}", x.getDataType());

            DataValue v = x.readValue();
            logger.info("Value={}", v);

            logger.info("Variant={}", v.getValue().getDataType());
            logger.info("Value Transmitted={}",v.getValue().getValue().toString());
        
            // The result is the toString of the raw value inside the Variant, so numeric and
            // boolean values come back as text.
            return v.getValue().getValue().toString();
	    }
	    

	    private void write(OpcUaClient client, String endpoint) throws UaException   {
	        // The written value is always the unsigned byte 1, whatever the node's current value.
	        UByte v1 = UByte.valueOf(1);
	        Variant v = new Variant(v1);
	        DataValue dv = new DataValue(v);

            CompletableFuture<StatusCode> f = client.writeValue(new NodeId(1,endpoint), dv);

            // The wait is synchronous; a bad status code is only logged, and interruption or
            // failure prints a stack trace and returns normally, so run still completes.
            try {
				StatusCode statusCodes = f.get();
		        if (statusCodes.isGood()) {
		            logger.info("Wrote '{}'", v);
		        }
		        else {
		        	logger.info("ERROR Status code '{}'", statusCodes);
		        }
                logger.info("Value={}", dv);
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
			}
	    }
	    
	    private void browseNode(String indent, OpcUaClient client, NodeId browseRoot) {
	        // Forward browse over References and all its subtypes, limited to Object and Variable
	        // nodes, requesting every result field.
	        BrowseDescription browse = new BrowseDescription(
	            browseRoot,
	            BrowseDirection.Forward,
	            Identifiers.References,
	            true,
	            Unsigned.uint(NodeClass.Object.getValue() | NodeClass.Variable.getValue()),
	            Unsigned.uint(BrowseResultMask.All.getValue())
	        );

	        try {
	            BrowseResult browseResult = client.browse(browse).get();

	            List<ReferenceDescription> references = ConversionUtil.toList(browseResult.getReferences());

	            for (ReferenceDescription rd : references) {
	                logger.info("{} Node={} Type={} NSIndex={} Identifier={}", indent, rd.getBrowseName().getName(), rd.getTypeDefinition(), rd.getNodeId().getNamespaceIndex(), rd.getNodeId().getIdentifier().toString());
	                
	                String id = rd.getNodeId().getIdentifier().toString();
	                // replace strips every ".I1" occurrence, not only the suffix; for example,
	                // "Gate.I1" is recorded as "Gate".
	                if ( id.endsWith(".I1")) {
	                	System.out.println(id);
	                	sb.append(id.replace(".I1", "")).append("\n");
	                }

	                // recursively browse to children
	                rd.getNodeId().toNodeId(client.getNamespaceTable())
	                    .ifPresent(nodeId -> browseNode(indent + "  ", client, nodeId));
	            }
	        } catch (InterruptedException | ExecutionException e) {
	            // A failure is logged for this node only, and the caller's loop carries on with
	            // its remaining siblings.
	            logger.error("Browsing nodeId={} failed: {}", browseRoot, e.getMessage(), e);
	        }
	    }

		public String getEndpoint() {
			return endpoint;
		}
		public void setEndpoint(String endpoint) {
			this.endpoint = endpoint;
		}
		public ACTION getAction() {
			return action;
		}
		public void setAction(ACTION action) {
			this.action = action;
		}
		public String getRetour() {
			return retour;
		}
		public void setRetour(String retour) {
			this.retour = retour;
		}
	    

}
