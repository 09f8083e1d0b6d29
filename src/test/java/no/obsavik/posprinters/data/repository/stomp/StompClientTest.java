/*
 * Drives the app's StompClient against a ShopServer on port 18087. Each test first logs in over
 * HTTP for a bearer token, then connects on the websocket path with that token. One test checks
 * that a subscribed order topic receives a pushed cart, and that a bad token gets the socket
 * opened and then closed with no subscriber left. The other takes the server offline, waits for
 * the drop and checks that reconnecting re-subscribes. Frames and lifecycle events arrive on other
 * threads, so they go into copy-on-write lists that waitFor polls.
 */
package no.obsavik.posprinters.data.repository.stomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import no.obsavik.posprinters.data.repository.stomp.dto.LifecycleEvent;
import no.obsavik.posprinters.data.repository.stomp.dto.StompHeader;
import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.shop.ShopServer;

/** STOMP frames, subscription and CONNECT refusal against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public class StompClientTest {
    private static final String URL = "http://127.0.0.1:18087/";
    private ShopServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        server = new ShopServer(new File("stubs/standin/shop/shop.json"));
        server.start(18087);
    }

    @After
    public void stopServer() throws Exception {
        // Shut down after each test, so the next test's server can bind 18087 again.
        server.shutdown();
    }

    @Test
    public void subscribedTopicGetsPushedCartsAndBadTokenIsRefused() throws Exception {
        List<StompMessage> messages = new CopyOnWriteArrayList<>();
        StompClient client = connect(login(), messages, new CopyOnWriteArrayList<>());
        // A cart pushed before the subscription registers would be missed, so the test waits until
        // the server counts one subscriber.
        waitFor(() -> server.getOrderTopicSubscribers() == 1);

        server.addCart("{\"taskId\":77,\"lines\":[]}");
        waitFor(() -> messages.size() == 1);
        // The frame's destination header names the order topic, and its payload is the cart JSON
        // with taskId 77.
        assertEquals(server.orderTopic(), messages.get(0).findHeader("destination"));
        assertEquals(77, new JSONObject(messages.get(0).getPayload()).getLong("taskId"));
        client.disconnect();

        List<LifecycleEvent.Type> events = new CopyOnWriteArrayList<>();
        // With an invalid token the socket still opens, but the server closes it on CONNECT:
        // OPENED must come first, and no subscriber is counted.
        connect("not-a-token", new CopyOnWriteArrayList<>(), events);
        waitFor(() -> events.contains(LifecycleEvent.Type.CLOSED));
        assertEquals(LifecycleEvent.Type.OPENED, events.get(0));
        assertEquals(0, server.getOrderTopicSubscribers());
    }

    @Test
    public void topicIsSubscribedAgainWhenTheClientConnectsAfterTheConnectionDropped() throws Exception {
        String token = login();
        List<StompMessage> messages = new CopyOnWriteArrayList<>();
        List<LifecycleEvent.Type> events = new CopyOnWriteArrayList<>();
        StompClient client = connect(token, messages, events);
        waitFor(() -> server.getOrderTopicSubscribers() == 1);

        server.setOffline(true);
        // The second lifecycle event, after OPENED, marks the drop caused by going offline.
        waitFor(() -> events.size() == 2);
        server.setOffline(false);
        // Reconnects the same client without calling topic again, so the count returning to 1
        // shows that the client resends its earlier subscription.
        client.connect(Collections.singletonList(new StompHeader("Authorization", "Bearer " + token)));
        waitFor(() -> server.getOrderTopicSubscribers() == 1);
        server.addCart("{\"taskId\":78,\"lines\":[]}");
        waitFor(() -> messages.size() == 1);
        client.disconnect();
    }

    private String login() throws Exception {
        // Posts fixed credentials with the X-Shop-Url-Key header and returns the token field of
        // the JSON reply.
        String body = "{\"login\":\"anna\",\"password\":\"kanel42\"}";
        try (Response response = http.newCall(new Request.Builder().url(URL + "user/auth").header("X-Shop-Url-Key", "torget")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute()) {
            return new JSONObject(response.body().string()).getString("token");
        }
    }

    private StompClient connect(String token, List<StompMessage> messages, List<LifecycleEvent.Type> events) {
        StompClient client = Stomp.over(URL + "websocket/auth/websocket", null, http);
        // Client and server heartbeats are both set to 1000 ms.
        client.withClientHeartbeat(1000).withServerHeartbeat(1000);
        List<StompHeader> headers = Collections.singletonList(new StompHeader("Authorization", "Bearer " + token));
        // Both listeners are attached before connect, so neither OPENED nor the first message can
        // be missed; the topic is subscribed with the same Authorization header.
        client.lifecycle().subscribe(event -> events.add(event.getType()));
        client.topic(server.orderTopic(), headers).subscribe(messages::add);
        client.connect(headers);
        return client;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts once more, so a timeout
        // fails the test instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
