// Stand-in for the update server at R.string.server_url: answers the version query of
// appupdater's VersionChecker from the versions offered to it, and serves the offered APK files.
// Listens on 127.0.0.1 only.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {

    public static final String VERSION_PATH = "/suservletroot/no.obsavik.mobile.pos.network.Android";

    private static class Offer {
        String versionCurrent;
        String versionMin;
        String updateInfo;
        Date updateDate;
        String fileName;
        byte[] apk;
    }

    private final Map<String, Offer> offers = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final HttpServer server;

    /** Binds 127.0.0.1:port; while another process holds the port, retries for up to 30 s. */
    public UpdateServer(int port) throws IOException {
        HttpServer bound = null;
        long end = System.currentTimeMillis() + 30000;
        while (bound == null) {
            try {
                bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        server = bound;
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Offers versionCurrent of appId (apps older than versionMin must update) with the given APK. */
    public void offer(String appId, String versionCurrent, String versionMin, String updateInfo, String fileName, byte[] apk) {
        Offer offer = new Offer();
        offer.versionCurrent = versionCurrent;
        offer.versionMin = versionMin;
        offer.updateInfo = updateInfo;
        offer.updateDate = new Date();
        offer.fileName = fileName;
        offer.apk = apk;
        offers.put(appId, offer);
    }

    /** The request lines ("GET /path?query") received so far. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        try {
            Map<String, String> params = new LinkedHashMap<>();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (path.equals(VERSION_PATH) && "1".equals(params.get("state")) && "112".equals(params.get("opcode"))) {
                Offer offer = offers.get(String.valueOf(params.get("value")));
                if (offer == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                Map<String, Object> json = new LinkedHashMap<>();
                json.put("appId", params.get("value"));
                json.put("versionCurrent", offer.versionCurrent);
                json.put("versionMin", offer.versionMin);
                json.put("updateDate", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(offer.updateDate));
                json.put("updateInfo", offer.updateInfo);
                json.put("updateUrl", "http://127.0.0.1:" + getPort() + "/download/" + params.get("value") + "/" + offer.fileName);
                send(exchange, 200, "application/json", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/download/")) {
                String[] parts = path.split("/");
                Offer offer = parts.length == 4 ? offers.get(parts[2]) : null;
                if (offer != null && parts[3].equals(offer.fileName)) {
                    exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=" + offer.fileName);
                    send(exchange, 200, "application/vnd.android.package-archive", offer.apk);
                    return;
                }
            }
            send(exchange, 404, "text/plain", new byte[0]);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
