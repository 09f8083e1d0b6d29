/*
 * Holds the single STOMP client for the server's websocket and passes connection, subscription and
 * send calls straight through to it. The client is built once, in the constructor, over the OkHttp
 * client from ApiRepository, with heartbeat intervals of 20_000 set in both directions. A stored
 * token that TokenHelper can decode must exist before the first getInstance call, because
 * construction throws otherwise.
 */
package no.obsavik.posprinters.data.repository;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.data.repository.stomp.Stomp;
import no.obsavik.posprinters.data.repository.stomp.StompClient;
import no.obsavik.posprinters.data.repository.stomp.dto.LifecycleEvent;
import no.obsavik.posprinters.data.repository.stomp.dto.StompHeader;
import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;
import no.obsavik.posprinters.helper.TokenHelper;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.apache.commons.lang3.StringUtils;

public class SocketManager {
    private static SocketManager instance;

    private StompClient client;

    public static SocketManager getInstance() {
        // If the constructor throws, instance stays null, so a later call tries to build the
        // client again, for example after a token has been stored.
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    private SocketManager() {
        // Swaps the https scheme for wss so that the same host is reached over a secure websocket.
        String baseUrl = "https://printtest.example/".replace("https://", "wss://");

        String token = (String) SpUtils.get(App.getInstance(), "token", "");
        if (StringUtils.isBlank(token)) {
            throw new RuntimeException("Stomp client cant be instantiated without token");
        }
        // Rejects a token for which TokenHelper.decode returns null, not only a missing or blank
        // one.
        if (TokenHelper.decode(token) == null) {
            throw new RuntimeException("Invalid token");
        }

        // Reuses ApiRepository's OkHttp client rather than building a new one for the websocket
        // path.
        client = Stomp.over(baseUrl + "websocket/auth/websocket", null, ApiRepository.getInstance().getClient())
                .withClientHeartbeat(20_000)
                .withServerHeartbeat(20_000);
        client.setLegacyWhitespace(true);
    }

    public void connect() {
        client.connect();
    }

    public void connect(List<StompHeader> headers) {
        client.connect(headers);
    }

    public void reconnect() {
        client.reconnect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public Flowable<StompMessage> topic(String destPath) {
        return client.topic(destPath);
    }

    public Flowable<StompMessage> topic(String destination, List<StompHeader> headerList) {
        return client.topic(destination, headerList);
    }

    public Completable send(String destPath) {
        return client.send(destPath);
    }

    public Completable send(String destPath, String data) {
        return client.send(destPath, data);
    }

    public Completable send(String destPath, String data, String transaction) {
        return client.send(destPath, data, transaction);
    }

    public Completable send(StompMessage stompMessage) {
        return client.send(stompMessage);
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return client.lifecycle();
    }

}
