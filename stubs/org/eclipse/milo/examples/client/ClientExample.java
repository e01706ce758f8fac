/*
 * REPLACEMENT for Eclipse Milo's client example interface, which Milo does not publish: written from
 * OpcuaClient's use. An example names the server's endpoint, how to pick one of its endpoint descriptions,
 * the identity to present, and what to do once it has a client.
 */
package org.eclipse.milo.examples.client;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.identity.IdentityProvider;
import org.eclipse.milo.opcua.stack.core.types.structured.EndpointDescription;

public interface ClientExample {

    String getEndpointUrl();

    Predicate<EndpointDescription> endpointFilter();

    IdentityProvider getIdentityProvider();

    /** Does the example's work with the client, then completes the future. */
    void run(OpcUaClient client, CompletableFuture<OpcUaClient> future) throws Exception;
}
