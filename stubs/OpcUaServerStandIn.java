/*
 * STAND-IN for the site's OPC UA server (a door controller, not to be had here), built on Eclipse Milo's
 * server SDK. On loopback, without security, it lets one user in and holds a folder "Doors" under Objects
 * with a Byte variable per door, whose ids end in ".I1" (namespace 1), written and read like the real doors.
 *
 * Run (sdk-server on the class path): java -cp <classes> stubs/OpcUaServerStandIn.java <port> <user> <password> <door>...
 */
package fr.pelsator.nds.stubs;

import java.util.List;
import java.util.Set;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.identity.UsernameIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.DefaultCertificateManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.UserTokenType;
import org.eclipse.milo.opcua.stack.core.types.structured.UserTokenPolicy;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.eclipse.milo.opcua.stack.server.security.ServerCertificateValidator;

public class OpcUaServerStandIn {

	private static final String URI = "urn:fr:pelsator:nds:opcua:doors";

	private final OpcUaServer server;

	public OpcUaServerStandIn(int port, String user, String password, String... doors) throws Exception {
		EndpointConfiguration endpoint = EndpointConfiguration.newBuilder()
				.setBindAddress("127.0.0.1").setHostname("127.0.0.1").setBindPort(port).setPath("/")
				.setSecurityPolicy(SecurityPolicy.None).setSecurityMode(MessageSecurityMode.None)
				.addTokenPolicies(new UserTokenPolicy("username", UserTokenType.UserName, null, null, SecurityPolicy.None.getUri()))
				.build();
		OpcUaServerConfig config = OpcUaServerConfig.builder()
				.setApplicationUri(URI).setProductUri(URI).setApplicationName(LocalizedText.english("Doors stand-in"))
				.setEndpoints(Set.of(endpoint))
				.setCertificateManager(new DefaultCertificateManager())
				.setCertificateValidator(new ServerCertificateValidator() {
					public void validateCertificateChain(List<java.security.cert.X509Certificate> chain) {
					}

					public void validateCertificateChain(List<java.security.cert.X509Certificate> chain, String uri) {
					}
				})
				.setIdentityValidator(new UsernameIdentityValidator(false,
						challenge -> user.equals(challenge.getUsername()) && password.equals(challenge.getPassword())))
				.build();
		server = new OpcUaServer(config);
		new Doors(server, doors).startup();
		server.startup().get();
	}

	public static void main(String[] args) throws Exception {
		new OpcUaServerStandIn(Integer.parseInt(args[0]), args[1], args[2], List.of(args).subList(3, args.length).toArray(new String[0]));
		Thread.currentThread().join();
	}

	public void stop() throws Exception {
		server.shutdown().get();
	}

	/** The doors, in the server's own namespace (index 1). */
	private static class Doors extends ManagedNamespaceWithLifecycle {

		Doors(OpcUaServer server, String[] doors) {
			super(server, URI);
			getLifecycleManager().addStartupTask(() -> {
				UaFolderNode folder = new UaFolderNode(getNodeContext(), newNodeId("Doors"), newQualifiedName("Doors"),
						LocalizedText.english("Doors"));
				getNodeManager().addNode(folder);
				folder.addReference(new Reference(folder.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), false));
				for (String door : doors) {
					UaVariableNode node = new UaVariableNode.UaVariableNodeBuilder(getNodeContext())
							.setNodeId(newNodeId(door + ".I1")).setBrowseName(newQualifiedName(door))
							.setDisplayName(LocalizedText.english(door)).setDataType(Identifiers.Byte)
							.setTypeDefinition(Identifiers.BaseDataVariableType)
							.setAccessLevel(AccessLevel.toValue(AccessLevel.READ_WRITE)).setUserAccessLevel(AccessLevel.toValue(AccessLevel.READ_WRITE))
							.build();
					node.setValue(new DataValue(new Variant(Unsigned.ubyte(0))));
					getNodeManager().addNode(node);
					folder.addOrganizes(node);
				}
			});
		}

		@Override
		public void onDataItemsCreated(List<DataItem> items) {
		}

		@Override
		public void onDataItemsModified(List<DataItem> items) {
		}

		@Override
		public void onDataItemsDeleted(List<DataItem> items) {
		}

		@Override
		public void onMonitoringModeChanged(List<MonitoredItem> items) {
		}
	}
}
