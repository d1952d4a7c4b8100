/*
 * Stand-in for the platform's game server (not rebuilt here). It answers the paths the SDK calls
 * from the request it gets: the startup config for a signed request of its game (with the game's
 * privacy settings), the ad campaign it attributed an install to, the device environment reports
 * and log records it is sent, which it keeps, and the privacy pages. Replies use the server's
 * {"result","code","msg","data"} form.
 */
package server;

import com.lanrato.riversdk.crypto.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformServer {
    private final HttpServer http;
    private final String gameId;
    private final String secretKey;
    private final Map<String, String> campaigns = new HashMap<>();
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> envReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int privacyRule;
    private int protocolSwitch;
    private int customDialogRule;
    private final List<String> protocolPaths = new ArrayList<>();
    private final List<String> readConfigs = new ArrayList<>();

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

    /**
     * The game's privacy settings as its operator set them: the privacy rule (0 none, 1 dialog,
     * 3 web page, 4 and 5 Korea early and late, 6 DMA), the protocol popup switch, the custom
     * dialog rule, and the paths of the protocol pages the popup shows.
     */
    public synchronized void setPrivacyConfig(int rule, int popupSwitch, int customDialog, String... pagePaths) {
        privacyRule = rule;
        protocolSwitch = popupSwitch;
        customDialogRule = customDialog;
        protocolPaths.clear();
        Collections.addAll(protocolPaths, pagePaths);
    }

    /** The ids of the SDK functions the player has seen (clear_red_point), oldest first. */
    public synchronized List<String> getReadConfigs() {
        return new ArrayList<>(readConfigs);
    }

    /** The device environment reports received so far, oldest first. */
    public List<Map<String, String>> getEnvReports() {
        synchronized (envReports) {
            return new ArrayList<>(envReports);
        }
    }

    /** The log records received so far, oldest first. */
    public List<Map<String, String>> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String page = privacyPage(path, exchange.getRequestURI().getQuery());
        if (page != null) {
            send(exchange, "text/html", page);
            return;
        }
        Map<String, String> params = readForm(exchange.getRequestBody());
        JSONObject reply;
        try {
            if (path.equals("sdk/startup")) {
                reply = startup(params);
            } else if (path.equals("hardware/report")) {
                envReports.add(params);
                reply = new JSONObject().put("result", 1).put("code", 0).put("msg", "")
                        .put("data", new JSONObject().put("dmaType", params.get("dmaType")));
            } else if (path.equals("river_sdk/execute")) {
                reply = execute(params);
            } else if (path.equals("install_info")) {
                reply = installInfo(params);
            } else if (path.equals("ps.gif")) {
                logs.add(params);
                reply = new JSONObject().put("result", 1);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", reply.toString());
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The privacy pages the SDK's dialogs show, for the game the query names: the policy pages
     * answer through the "sdkCtrl" bridge with viewProtocolFinish, the DMA page with the consent
     * mode chosen; null for any other path.
     */
    private synchronized String privacyPage(String path, String query) {
        boolean dma = path.equals("platform/dma.html");
        if (!dma && !path.equals("privicy") && !path.equals("center/servicePrivicy/privicy") && !protocolPaths.contains(path)) {
            return null;
        }
        String game = query == null ? "" : query.replaceAll("(^|.*&)gameId=([^&]*).*", "$2");
        String buttons = dma
                ? "<button onclick=\"answer({consentMode:'1'})\">Allow</button><button onclick=\"answer({consentMode:'0'})\">Deny</button>"
                : "<button onclick=\"answer({})\">Agree</button>";
        return "<html><body><script>function answer(p){sdkCtrl.enter('viewProtocolFinish',JSON.stringify(p));}</script><p>"
                + (dma ? "Data use" : "Privacy policy") + " of game " + game + "</p>" + buttons + "</body></html>";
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
        putPrivacyConfig(data, requestGameId);
        return new JSONObject().put("result", 1).put("code", 0).put("msg", "").put("data", data);
    }

    /** The privacy fields of the startup config; each protocol page is this game's page here. */
    private synchronized void putPrivacyConfig(JSONObject data, String requestGameId) throws JSONException {
        JSONArray protocols = new JSONArray();
        for (String pagePath : protocolPaths) {
            protocols.put(new JSONObject().put("isEU", privacyRule == 6 ? 1 : 0).put("isAgreed", 0)
                    .put("protocolUrl", getBaseUrl() + pagePath + "?gameId=" + requestGameId));
        }
        data.put("RULE_STYLE", privacyRule).put("CUSTOM_DIALOG", customDialogRule)
                .put("PROTOCOL_POPUP_SWITCH", protocolSwitch).put("PROTOCOL_POPUP", protocols.toString());
    }

    /**
     * The SDK's function actions: get_sdk_param answers the float view's functions for the role,
     * each unread until clear_red_point names it.
     */
    private synchronized JSONObject execute(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("game_id"))) {
            return failure(1001, "unknown game " + params.get("game_id"));
        }
        JSONObject fields = new JSONObject(params.get("params"));
        if ("clear_red_point".equals(params.get("action"))) {
            readConfigs.add(fields.optString("config_id"));
            return new JSONObject().put("result", 1).put("code", 0).put("msg", "");
        }
        if (!"get_sdk_param".equals(params.get("action"))) {
            return failure(1003, "unknown action " + params.get("action"));
        }
        JSONArray functions = new JSONArray();
        for (String id : new String[]{"user_center", "support"}) {
            functions.put(new JSONObject().put("config_id", id).put("red_point", readConfigs.contains(id) ? 0 : 1));
        }
        JSONObject data = new JSONObject().put("sdk_state", "1").put("function_lists", functions)
                .put("sdk_url", getBaseUrl() + "platform/floatview.html?role_id=" + fields.optString("role_id"));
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
