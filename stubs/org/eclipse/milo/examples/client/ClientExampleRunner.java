/*
 * REPLACEMENT for Eclipse Milo's client example runner, which Milo does not publish: written from
 * OpcuaClient's use. It builds a client for the example's endpoint (the first endpoint description that the
 * example's filter accepts), runs the example, and disconnects. It starts no server of its own: the
 * example's endpoint must be up.
 */
package org.eclipse.milo.examples.client;

import static org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned.uint;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientExampleRunner {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final ClientExample example;

    /** @param serverRequired kept from Milo's signature; this runner never starts a server */
    public ClientExampleRunner(ClientExample example, boolean serverRequired) {
        this.example = example;
    }

    /** Runs the example; an error is logged, and the future completed with it. */
    public void run() {
        CompletableFuture<OpcUaClient> future = new CompletableFuture<>();
        OpcUaClient client = null;
        try {
            client = OpcUaClient.create(example.getEndpointUrl(),
                    endpoints -> endpoints.stream().filter(example.endpointFilter()).findFirst(),
                    config -> config.setApplicationName(LocalizedText.english("NDS OPC UA client"))
                            .setApplicationUri("urn:fr:pelsator:nds:opcua:client")
                            .setIdentityProvider(example.getIdentityProvider())
                            .setRequestTimeout(uint(5000))
                            .build());
            example.run(client, future);
            future.get(15, TimeUnit.SECONDS);
        } catch (Exception e) {
            logger.error("Error running the client example: {}", e.getMessage(), e);
            future.completeExceptionally(e);
        } finally {
            if (client != null) {
                try {
                    client.disconnect().get(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    logger.warn("Disconnect failed: {}", e.getMessage());
                }
            }
        }
    }
}
