/*
 * Static factory that builds a StompClient on top of an OkHttp connection provider for a URI, with
 * optional headers and an optional client.
 */
package no.obsavik.posprinters.data.repository.stomp;

import java.util.Map;

import no.obsavik.posprinters.data.repository.stomp.provider.ConnectionProvider;
import no.obsavik.posprinters.data.repository.stomp.provider.OkHttpConnectionProvider;

import okhttp3.OkHttpClient;

public class Stomp {

    public static StompClient over(String uri) {
        // The shorter overloads pass null for the headers and the client.
        return over(uri, null, null);
    }

    public static StompClient over(String uri, Map<String, String> headers) {
        return over(uri, headers, null);
    }

    public static StompClient over(String uri, Map<String, String> headers, OkHttpClient client) {
        // A null client is replaced by a new OkHttpClient with default settings, so no
        // interceptors or authenticator are applied to it.
        if (client == null) {
            client = new OkHttpClient();
        }

        ConnectionProvider connectionProvider = new OkHttpConnectionProvider(uri, headers, client);
        return createStompClient(connectionProvider);
    }

    private static StompClient createStompClient(ConnectionProvider connectionProvider) {
        return new StompClient(connectionProvider);
    }

}
