/*
 * Stand-in for the platform's game server (not rebuilt here). It answers the paths the SDK calls
 * from the request it gets: the startup config for a signed request of its game, the ad campaign
 * it attributed an install to, and the log records and offline event batches it is sent, which
 * it keeps. Replies use the
 * server's {"result","code","msg","data"} form.
 */
package server;

import com.lanrato.riversdk.crypto.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class PlatformServer {
    private final HttpServer http;
    private final String gameId;
    private final String secretKey;
    private final Map<String, String> campaigns = new HashMap<>();
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Serves one game on 127.0.0.1; port 0 takes a free port. */
    public PlatformServer(int port, String gameId, String secretKey) throws IOException {
        this.gameId = gameId;
        this.secretKey = secretKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Records that the install with this AppsFlyer id came from the campaign, as the attribution
     * service's report would.
     */
    public synchronized void attributeInstall(String appsflyerId, String campaign) {
        campaigns.put(appsflyerId, campaign);
    }

    /** The log records received so far, oldest first. */
    public List<Map<String, String>> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** The events received in offline upload batches so far, oldest first. */
    public List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = readForm(exchange.getRequestBody());
        JSONObject reply;
        try {
            if (path.equals("sdk/startup")) {
                reply = startup(params);
            } else if (path.equals("install_info")) {
                reply = installInfo(params);
            } else if (path.equals("ps.gif")) {
                logs.add(params);
                reply = new JSONObject().put("result", 1);
            } else if (path.equals("offline/upload")) {
                reply = offlineUpload(params);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject startup(Map<String, String> params) throws JSONException {
        String requestGameId = params.get("gameId");
        if (!gameId.equals(requestGameId)) {
            return failure(1001, "unknown game " + requestGameId);
        }
        String sign = SignUtil.sign(requestGameId + params.get("gameCode") + params.get("timeStamp") + secretKey);
        if (!sign.equals(params.get("sign"))) {
            return failure(1002, "sign error");
        }
        JSONObject log = new JSONObject()
                .put("log_type", "sdk_startup")
                .put("gameId", requestGameId)
                // The device the SDK described in its request, kept with the startup's record.
                .put("device_info", params.get("device"))
                .put("startup_time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject data = new JSONObject().put("gameId", requestGameId).put("SDK_LOG", log);
        return new JSONObject().put("result", 1).put("code", 0).put("msg", "").put("data", data);
    }

    private synchronized JSONObject installInfo(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        String campaign = campaigns.get(params.get("appsflyer_id"));
        JSONObject data = new JSONObject().put("campaign", campaign == null ? "" : campaign);
        return new JSONObject().put("result", 1).put("code", 0).put("msg", "").put("data", data);
    }

    /**
     * Keeps each event of the batch: Base64 of gzipped text, one JSON object per line. A line that
     * is no JSON object is skipped; a batch that cannot be read is refused.
     */
    private JSONObject offlineUpload(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        List<Map<String, String>> batch = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(String.valueOf(params.get("data"))))), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                try {
                    JSONObject json = new JSONObject(line);
                    Map<String, String> event = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        event.put(key, json.optString(key));
                    }
                    batch.add(event);
                } catch (JSONException e) {
                    // not an event
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            return failure(1003, "unreadable data");
        }
        events.addAll(batch);
        return new JSONObject().put("result", 1).put("code", 0).put("msg", "").put("data", new JSONObject().put("count", batch.size()));
    }

    private static JSONObject failure(int code, String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("code", code).put("msg", msg);
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
