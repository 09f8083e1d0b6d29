// Stand-in for the e-commerce shop server (not to be had): HTTP API and STOMP websocket on
// 127.0.0.1, served by okhttp's mockwebserver. Shop, users, carts, products and label templates
// come from a JSON file (shop.json here) and are kept in memory; carts added at run time (addCart
// or POST /admin/cart) are pushed to the STOMP subscribers of the shop's order topic. What the app
// sends back (print status, order status, STOMP SENDs) is recorded for tests to read.
// Run: java -cp <classes and jars> standin.shop.ShopServer stubs/standin/shop/shop.json [port]
package standin.shop;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class ShopServer {
    private static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final AtomicLong nextTaskId = new AtomicLong(1000);
    private final AtomicLong nextMessageId = new AtomicLong(1);

    private final JsonObject shop;
    private final long tenant;
    private final long shopNumber;
    private final long shopId;
    private final List<JsonObject> users = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> carts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> processOrders = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> products = new ConcurrentHashMap<>();
    private final Map<String, String> labelTemplates = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> printStatusReports = new CopyOnWriteArrayList<>();
    private final List<String> orderStatusChanges = new CopyOnWriteArrayList<>();

    private volatile boolean offline;
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final int HEART_BEAT_MS = 10000;

    public ShopServer(File dataFile) throws IOException {
        this(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public ShopServer(String json) {
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        shop = data.getAsJsonObject("shop");
        tenant = data.get("tenant").getAsLong();
        shopNumber = data.get("shopNumber").getAsLong();
        shopId = data.get("shopId").getAsLong();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        if (data.has("carts")) {
            for (JsonElement cart : data.getAsJsonArray("carts")) {
                storeCart(cart.getAsJsonObject());
            }
        }
        if (data.has("processOrders")) {
            for (JsonElement order : data.getAsJsonArray("processOrders")) {
                processOrders.put(order.getAsJsonObject().get("uuid").getAsString(), order.getAsJsonObject());
            }
        }
        if (data.has("products")) {
            for (JsonElement product : data.getAsJsonArray("products")) {
                products.put(product.getAsJsonObject().get("id").getAsString(), product.getAsJsonObject());
            }
        }
        if (data.has("labelTemplates")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("labelTemplates").entrySet()) {
                labelTemplates.put(e.getKey(), e.getValue().getAsString());
            }
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        for (Session session : sessions) {
            session.close();
        }
        timer.shutdownNow();
        server.shutdown();
    }

    // ---- state a test or a run can set ----

    /** Adds (or replaces) a cart, not printed yet, and pushes {uuid, taskId} to the order topic. */
    public JsonObject addCart(String cartJson) {
        JsonObject cart = storeCart(JsonParser.parseString(cartJson).getAsJsonObject());
        JsonObject message = new JsonObject();
        message.addProperty("uuid", cart.get("uuid").getAsString());
        message.addProperty("taskId", cart.get("taskId").getAsLong());
        String topic = orderTopic();
        for (Session session : sessions) {
            session.deliver(topic, message.toString());
        }
        return cart;
    }

    /** Offline: every HTTP request is cut at once and open websockets are dropped. */
    public void setOffline(boolean offline) {
        this.offline = offline;
        if (offline) {
            for (Session session : sessions) {
                session.cancel();
            }
        }
    }

    /** Every token issued so far stops being accepted. */
    public void expireTokens() {
        tokens.clear();
    }

    public void setPassword(String login, String password) {
        for (JsonObject user : users) {
            if (user.get("login").getAsString().equals(login)) {
                user.addProperty("password", password);
            }
        }
    }

    // ---- what the app sent ----

    /** "METHOD path?query" of each HTTP request. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** "uuid taskId status" of each PUT /admin/cart/print. */
    public List<String> getPrintStatusReports() {
        return new ArrayList<>(printStatusReports);
    }

    /** "uuid status" of each PUT /admin/cart/uuid. */
    public List<String> getOrderStatusChanges() {
        return new ArrayList<>(orderStatusChanges);
    }

    /** Number of STOMP sessions connected now with a subscription to the order topic. */
    public int getOrderTopicSubscribers() {
        int n = 0;
        for (Session session : sessions) {
            if (session.subscriptions.containsValue(orderTopic())) {
                n++;
            }
        }
        return n;
    }

    public String orderTopic() {
        return "/websocket/topic/" + tenant + "/" + shopNumber + "/order/create";
    }

    // ---- HTTP ----

    private JsonObject storeCart(JsonObject cart) {
        if (!cart.has("uuid")) {
            cart.addProperty("uuid", UUID.randomUUID().toString());
        }
        if (!cart.has("taskId")) {
            cart.addProperty("taskId", nextTaskId.incrementAndGet());
        }
        if (!cart.has("printed")) {
            cart.addProperty("printed", false);
        }
        carts.put(cart.get("uuid").getAsString(), cart);
        return cart;
    }

    private MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        requests.add(method + " " + request.getPath());
        if (offline) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }

        if (method.equals("GET") && path.equals("/status/ping")) {
            return new MockResponse().setResponseCode(200);
        }
        if (method.equals("POST") && path.equals("/user/auth")) {
            return login(request);
        }
        if (path.equals("/websocket/auth/websocket")) {
            Session session = new Session();
            return new MockResponse().withWebSocketUpgrade(session);
        }
        if (!isValid(bearer(request.getHeader("Authorization")))) {
            return json(401, "{\"success\":false}");
        }
        if (method.equals("GET") && path.equals("/info/shop")) {
            return json(200, shop.toString());
        }
        if (method.equals("GET") && path.equals("/admin/cart/not-printed")) {
            JsonArray notPrinted = new JsonArray();
            synchronized (carts) {
                for (JsonObject cart : carts.values()) {
                    if (!cart.get("printed").getAsBoolean()) {
                        notPrinted.add(cart);
                    }
                }
            }
            return json(200, notPrinted.toString());
        }
        if (method.equals("POST") && path.equals("/admin/cart")) {
            return json(200, addCart(request.getBody().readUtf8()).toString());
        }
        String[] segments = path.substring(1).split("/");
        if (segments.length == 4 && segments[0].equals("admin") && segments[2].equals("uuid")) {
            JsonObject order = (segments[1].equals("cart") ? carts : segments[1].equals("process-order") ? processOrders : Collections.<String, JsonObject>emptyMap()).get(segments[3]);
            if (order == null) {
                return json(404, "{}");
            }
            if (method.equals("GET")) {
                return json(200, order.toString());
            }
            if (method.equals("PUT") && segments[1].equals("cart") && url.queryParameter("status") != null) {
                order.addProperty("status", Integer.parseInt(url.queryParameter("status")));
                orderStatusChanges.add(segments[3] + " " + url.queryParameter("status"));
                return new MockResponse().setResponseCode(200);
            }
        }
        if (method.equals("PUT") && segments.length == 4 && segments[0].equals("admin") && segments[1].equals("cart") && segments[2].equals("print")) {
            JsonObject cart = carts.get(segments[3]);
            if (cart == null) {
                return json(404, "{}");
            }
            String status = url.queryParameter("status");
            printStatusReports.add(segments[3] + " " + url.queryParameter("taskId") + " " + status);
            if ("1".equals(status)) {
                cart.addProperty("printed", true);
            }
            return new MockResponse().setResponseCode(200);
        }
        if (method.equals("GET") && segments.length == 4 && segments[0].equals("admin") && segments[1].equals("product") && segments[3].equals("label")) {
            return label(segments[2], url.queryParameter("qty"), url.queryParameter("templateId"));
        }
        return json(404, "{}");
    }

    private MockResponse login(RecordedRequest request) {
        String shopKey = request.getHeader("X-Shop-Url-Key");
        JsonObject auth = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        for (JsonObject user : users) {
            if (user.get("shopKey").getAsString().equals(shopKey)
                    && auth.has("login") && user.get("login").getAsString().equals(auth.get("login").getAsString())
                    && auth.has("password") && user.get("password").getAsString().equals(auth.get("password").getAsString())) {
                JsonObject jwt = new JsonObject();
                jwt.addProperty("success", true);
                jwt.addProperty("token", issueToken());
                jwt.addProperty("refreshToken", UUID.randomUUID().toString());
                return json(200, jwt.toString());
            }
        }
        return json(401, "{\"success\":false}");
    }

    /** header.payload.signature, each base64url; the payload has exp, SHOP_NUMBER, SHOP_ID, TENANT.id.number. */
    private String issueToken() {
        long exp = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        JsonObject payload = new JsonObject();
        payload.addProperty("exp", exp);
        payload.addProperty("SHOP_NUMBER", shopNumber);
        payload.addProperty("SHOP_ID", shopId);
        JsonObject number = new JsonObject();
        number.addProperty("number", tenant);
        JsonObject id = new JsonObject();
        id.add("id", number);
        payload.add("TENANT", id);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String token = encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        tokens.put(token, exp);
        return token;
    }

    private boolean isValid(String token) {
        Long exp = token == null ? null : tokens.get(token);
        return exp != null && exp > System.currentTimeMillis() / 1000;
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    /** The product's label from the template, placeholders {name} {price} {barcode} {qty} filled in. */
    private MockResponse label(String productId, String qty, String templateId) {
        JsonObject product = products.get(productId);
        String template = labelTemplates.get(templateId);
        if (product == null || template == null || qty == null) {
            return json(404, "{}");
        }
        String label = template.replace("{qty}", qty);
        for (Map.Entry<String, JsonElement> field : product.entrySet()) {
            label = label.replace("{" + field.getKey() + "}", field.getValue().getAsString());
        }
        return json(200, GSON.toJson(label));
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    // ---- STOMP over the websocket ----

    private class Session extends WebSocketListener {
        private WebSocket socket;
        private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
        private ScheduledFuture<?> heartBeat;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.trim().isEmpty()) {
                return;
            }
            String frame = text.replace("\u0000", "");
            int split = frame.indexOf("\n\n");
            String head = split < 0 ? frame : frame.substring(0, split);
            String[] lines = head.trim().split("\n");
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
                }
            }
            switch (lines[0].trim()) {
                case "CONNECT":
                case "STOMP":
                    connect(headers);
                    break;
                case "SUBSCRIBE":
                    subscriptions.put(headers.get("id"), headers.get("destination"));
                    break;
                case "UNSUBSCRIBE":
                    subscriptions.remove(headers.get("id"));
                    break;
                case "DISCONNECT":
                    close();
                    break;
            }
        }

        private void connect(Map<String, String> headers) {
            if (!isValid(bearer(headers.get("Authorization")))) {
                socket.send("ERROR\nmessage:Unauthorized\n\n\u0000");
                close();
                return;
            }
            int clientWants = 0;
            String heartBeatHeader = headers.get("heart-beat");
            if (heartBeatHeader != null && heartBeatHeader.contains(",")) {
                clientWants = Integer.parseInt(heartBeatHeader.split(",")[1].trim());
            }
            socket.send("CONNECTED\nversion:1.2\nheart-beat:" + HEART_BEAT_MS + "," + HEART_BEAT_MS + "\n\n\u0000");
            if (clientWants > 0) {
                long every = Math.max(clientWants, HEART_BEAT_MS);
                heartBeat = timer.scheduleAtFixedRate(() -> socket.send("\n"), every, every, TimeUnit.MILLISECONDS);
            }
        }

        void deliver(String destination, String payload) {
            for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                if (subscription.getValue().equals(destination)) {
                    socket.send("MESSAGE\ndestination:" + destination + "\nsubscription:" + subscription.getKey()
                            + "\nmessage-id:" + nextMessageId.incrementAndGet() + "\ncontent-type:application/json\n\n"
                            + payload + "\u0000");
                }
            }
        }

        void close() {
            stop();
            socket.close(1000, "bye");
        }

        /** Server-side sockets of mockwebserver can't be cancelled (no call): goes away with 1001 instead. */
        void cancel() {
            stop();
            socket.close(1001, "offline");
        }

        private void stop() {
            sessions.remove(this);
            if (heartBeat != null) {
                heartBeat.cancel(false);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            stop();
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            stop();
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer shopServer = new ShopServer(new File(args[0]));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18087;
        shopServer.start(port);
        System.out.println("Shop stand-in listening on http://127.0.0.1:" + port + "/ (" + shopServer.orderTopic() + ")");
    }
}
