/*
 * Stand-in for the platform's game server (not rebuilt here). It answers the paths the SDK calls
 * from the request it gets: the startup config for a signed request of its game (with the game's
 * privacy and cloud settings), the ad campaign it attributed an install to, the device environment
 * reports, log records and offline event batches it is sent, which it keeps, and the privacy pages.
 * For purchases it answers the third-party payment switch (isMobileOpen2), takes each store's
 * signed orders (<store>/submit) and checks and delivers them (<store>/callback): the receipt must
 * be signed with the store's key and pay the order's product. Orders are kept in memory. The logins
 * (guest, SDK account with register, auto-login session, Google by its ID token's subject,
 * Facebook, DMM) answer the player's uid, game token and auto-login id, or ERROR_CODE_V2 "200" for
 * an ended session or an account the operator asked to log in again by hand; accounts, their binds
 * (bind/unbind) and the roles the game reports (add_server) are kept in memory. For TCA it answers
 * each stage with the actions an operator set for it, and a trigger's check from the event count
 * the SDK sends; it lists the game buttons and the SDK's functions an operator set, and keeps their
 * clicks. It keeps each player's FCM token and the notifications opened (game_message/collect_token,
 * open_times). Replies use the server's {"result","code","msg","data"} form.
 */
package server;

import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.sign.SignBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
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
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    /** The SDK's web pages the server hosts and has the SDK preload, by path. */
    private final Map<String, String> webPages = new java.util.concurrent.ConcurrentHashMap<>();
    private boolean thirdPaymentOpen;
    private boolean deliveriesHeld;
    private PublicKey storeKey;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> envReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private int privacyRule;
    private int protocolSwitch;
    private int customDialogRule;
    private final List<String> protocolPaths = new ArrayList<>();
    private final List<String> readConfigs = new ArrayList<>();
    private final List<Map<String, String>> tcaActions = new ArrayList<>();
    private final Map<String, String> eventActions = new HashMap<>();
    private final List<String[]> gameButtons = new ArrayList<>();
    /** The ids of the SDK's functions (the float view's), as the operator set them. */
    private final List<String> functions = new ArrayList<>();
    /** The game's cloud settings as the operator set them; the startup config carries them. */
    private final Map<String, Object> cloudSettings = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Map<String, String>> tcaRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Map<String, String>> buttonClicks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Accounts by login key ("guest:<device>", "account:<name>", "phone:<number>", "google:<sub>", "dmm:<id>"): uid, password, binds. */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** The uid each auto-login id resumes. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The accounts the operator asked to log in again by hand. */
    private final List<String> loginByHand = new ArrayList<>();
    /** The verification code sent to each phone or e-mail. */
    private final Map<String, String> verifyCodes = new HashMap<>();
    /** The role each uid last entered a server with. */
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    /** The FCM token of each uid, the number of token uploads, and the sends opened ("<uid>:<sendId>"). */
    private final Map<String, String> pushTokens = new HashMap<>();
    private int tokenUploads;
    private final List<String> openedSends = new ArrayList<>();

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

    /** The events received in offline upload batches so far, oldest first. */
    public List<Map<String, String>> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Opens or closes third-party payment for the game. */
    public synchronized void setThirdPaymentOpen(boolean open) {
        thirdPaymentOpen = open;
    }

    /** While held, deliveries fail as if the game's server were down. */
    public synchronized void holdDeliveries(boolean hold) {
        deliveriesHeld = hold;
    }

    /** The key the store's receipts are checked with. */
    public synchronized void setStoreKey(PublicKey key) {
        storeKey = key;
    }

    /** The order's fields (productId, cpOrderId, localMoney, localCurrency, store, status, loginAccount, userId), or null. */
    public synchronized Map<String, String> getOrder(String orderId) {
        Map<String, String> order = orders.get(orderId);
        return order == null ? null : new HashMap<>(order);
    }

    /** The role the player with this uid reported last (serverId, roleId, roleName, roleLevel), or null. */
    public synchronized Map<String, String> getRole(String uid) {
        Map<String, String> role = roles.get(uid);
        return role == null ? null : new HashMap<>(role);
    }

    /** The FCM token the player with this uid uploaded last, or null. */
    public synchronized String getPushToken(String uid) {
        return pushTokens.get(uid);
    }

    public synchronized int getTokenUploads() {
        return tokenUploads;
    }

    /** The sends whose notification was opened, as "<uid>:<sendId>", oldest first. */
    public synchronized List<String> getOpenedSends() {
        return new ArrayList<>(openedSends);
    }

    /** The account's fields (UID, the binds: "IS_BIND_FB", "IS_BIND_GP", ...), or null. */
    public synchronized Map<String, String> getAccount(String key) {
        Map<String, String> account = accounts.get(key);
        return account == null ? null : new HashMap<>(account);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * An action that TCA runs at a stage (1 the SDK's start, 2 the role's entry): its config
     * (triggerInfo, JSON text as the operator wrote it; null for "openRule" gives this game's
     * privacy settings, for "refreshRiverSdk" the role's float view), and for an action that waits
     * for an event, the event and how often it must have happened (minCount).
     */
    public synchronized void addTcaAction(int stage, String tag, int tcaActionId, int weight, String event, int minCount, String triggerInfo) {
        Map<String, String> action = new HashMap<>();
        action.put("stage", String.valueOf(stage));
        action.put("tag", tag);
        action.put("tcaActionId", String.valueOf(tcaActionId));
        action.put("weight", String.valueOf(weight));
        action.put("event", event);
        action.put("minCount", String.valueOf(minCount));
        action.put("triggerInfo", triggerInfo);
        tcaActions.add(action);
    }

    /** An action the game's event (subEvent) runs with no condition. */
    public synchronized void setEventAction(String subEvent, String tag) {
        eventActions.put(subEvent, tag);
    }

    public synchronized void addGameButton(String id, String name, String url) {
        gameButtons.add(new String[]{id, name, url});
    }

    public synchronized void addFunction(String configId) {
        functions.add(configId);
    }

    /**
     * The account (e.g. "guest:" and its device id) must log in again by hand: its logins are
     * refused with ERROR_CODE_V2 "200", as a session that ended.
     */
    public synchronized void requireLoginByHand(String key) {
        loginByHand.add(key);
    }

    /** A cloud setting of the game: text, a number or a switch, as its reader takes it. */
    public void setCloudSetting(String key, Object value) {
        cloudSettings.put(key, value);
    }

    /** The TCA stage and check requests, each with its "path". */
    public List<Map<String, String>> getTcaRequests() {
        return tcaRequests;
    }

    public void addWebPage(String path, String html) {
        webPages.put(path, html);
    }

    /** The pages to preload, relative to the host; the preload is on while there are any. */
    private JSONObject webPull() throws JSONException {
        JSONArray htmls = new JSONArray();
        for (String path : webPages.keySet()) {
            htmls.put("/" + path);
        }
        return ok("").put("data", new JSONObject()
                .put("htmls", htmls).put("lists", new JSONArray()).put("newPreload", htmls.length() > 0 ? 1 : 0));
    }

    /** The player's latest delivered order of the game: result 1 with it, or 0 when there is none. */
    private synchronized JSONObject latestOrder(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("game_id"))) {
            return failure(1001, "unknown game " + params.get("game_id"));
        }
        Map<String, String> latest = null;
        for (Map<String, String> order : orders.values()) {
            if ("delivered".equals(order.get("status")) && String.valueOf(params.get("login_account")).equals(order.get("loginAccount"))) {
                latest = order;
            }
        }
        if (latest == null) {
            return failure(2004, "no paid order for " + params.get("login_account"));
        }
        return ok("").put("data", new JSONObject(latest));
    }

    public List<Map<String, String>> getButtonClicks() {
        return buttonClicks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String page = privacyPage(path, exchange.getRequestURI().getQuery());
        if (page == null) {
            page = webPages.get(path);
        }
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
                reply = ok("")
                        .put("data", new JSONObject().put("dmaType", params.get("dmaType")));
            } else if (path.equals("river_sdk/execute")) {
                reply = execute(params);
            } else if (path.equals("install_info")) {
                reply = installInfo(params);
            } else if (path.equals("isMobileOpen2")) {
                reply = paymentSwitch(params);
            } else if (path.matches("[a-z_]+/submit(_popup)?")) {
                reply = submit(path, params);
            } else if (path.matches("[a-z_]+/callback(_v5)?")) {
                reply = deliver(path, params);
            } else if (path.startsWith("sdkInit")) {
                params.put("path", path);
                tcaRequests.add(params);
                reply = path.startsWith("sdkInit/checkTca") ? tcaCheck(params) : tcaStage(path, params);
            } else if (path.equals("gameButton/buttonList")) {
                reply = buttonList(params);
            } else if (path.equals("gameButton/clickCallback")) {
                buttonClicks.add(params);
                reply = ok("");
            } else if (path.equals("ps.gif")) {
                logs.add(params);
                reply = new JSONObject().put("result", 1);
            } else if (LOGIN_PATHS.containsKey(path)) {
                reply = login(path, params);
            } else if (path.matches("(facebook|google)/sdk_(un)?bind")) {
                reply = bind(path, params);
            } else if (path.equals("phone_login/send_ebl")) {
                reply = sendCode(params);
            } else if (path.equals("add_server")) {
                reply = addServer(params);
            } else if (path.equals("offline/upload")) {
                reply = offlineUpload(params);
            } else if (path.equals("game_message/collect_token")) {
                reply = collectToken(params);
            } else if (path.equals("game_message/open_times")) {
                reply = openTimes(params);
            } else if (path.equals("webview_op/pull")) {
                reply = webPull();
            } else if (path.equals("get_latest_order_info")) {
                reply = latestOrder(params);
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
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        JSONObject log = new JSONObject()
                .put("log_type", "sdk_startup")
                .put("gameId", requestGameId)
                // The device the SDK described in its request, kept with the startup's record.
                .put("device_info", params.get("device"))
                .put("startup_time", String.valueOf(System.currentTimeMillis() / 1000));
        JSONObject data = new JSONObject().put("gameId", requestGameId).put("SDK_LOG", log)
                .put("CLOUD_SETTINGS", new JSONObject(cloudSettings));
        putPrivacyConfig(data, requestGameId);
        return ok("").put("data", data);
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
            return ok("");
        }
        if (!"get_sdk_param".equals(params.get("action"))) {
            return failure(1003, "unknown action " + params.get("action"));
        }
        return ok("").put("data", floatView(fields.optString("role_id")));
    }

    private synchronized JSONObject floatView(String roleId) throws JSONException {
        JSONArray functions = new JSONArray();
        for (String id : this.functions) {
            functions.put(new JSONObject().put("config_id", id).put("red_point", readConfigs.contains(id) ? 0 : 1));
        }
        return new JSONObject().put("sdk_state", "1").put("function_lists", functions)
                .put("sdk_url", getBaseUrl() + "platform/floatview.html?role_id=" + roleId);
    }

    /**
     * A TCA stage of a signed request: the actions set for it. The role's stage needs the role,
     * and the second version's stage path names it (enterServerV2).
     */
    private synchronized JSONObject tcaStage(String path, Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        String stage = path.equals("sdkInit") ? "1" : "2";
        if (!stage.equals(params.get("stage")) || (stage.equals("2") && params.get("roleId") == null)) {
            return failure(1004, "stage " + params.get("stage") + " at " + path);
        }
        JSONArray actions = new JSONArray();
        for (Map<String, String> action : tcaActions) {
            if (!action.get("stage").equals(stage)) {
                continue;
            }
            String tag = action.get("tag");
            Object triggerInfo = action.get("triggerInfo");
            if (triggerInfo == null && tag.equals("openRule")) {
                JSONObject rules = new JSONObject();
                putPrivacyConfig(rules, gameId);
                triggerInfo = rules;
            } else if (triggerInfo == null && tag.equals("refreshRiverSdk")) {
                triggerInfo = new JSONObject().put("riverSdk", new JSONObject().put("result", 1)
                        .put("data", floatView(params.get("roleId")).toString()));
            } else {
                try {
                    triggerInfo = new JSONObject((String) triggerInfo);
                } catch (JSONException e) {
                    // sent as the operator wrote it
                }
            }
            String event = action.get("event");
            actions.put(new JSONObject().put("tag", tag).put("tcaActionId", Integer.parseInt(action.get("tcaActionId")))
                    .put("weight", Integer.parseInt(action.get("weight"))).put("triggerMode", event.isEmpty() ? 1 : 2)
                    .put("event", event).put("triggerInfo", triggerInfo));
        }
        JSONObject data = new JSONObject().put("actions", actions).put("eventActions", new JSONObject(eventActions));
        return ok("").put("data", data);
    }

    /** A trigger's condition: its event happened at least minCount times (eventCount). */
    private synchronized JSONObject tcaCheck(Map<String, String> params) throws JSONException {
        for (Map<String, String> action : tcaActions) {
            if (action.get("tcaActionId").equals(params.get("tcaActionId"))) {
                boolean met = Long.parseLong(params.get("eventCount")) >= Long.parseLong(action.get("minCount"));
                return ok("").put("data", new JSONObject().put("met", met ? 1 : 0));
            }
        }
        return failure(1005, "unknown tcaActionId " + params.get("tcaActionId"));
    }

    /** The game buttons for a signed request of a role. */
    private synchronized JSONObject buttonList(Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        JSONArray buttons = new JSONArray();
        for (String[] button : gameButtons) {
            buttons.put(new JSONObject().put("id", button[0]).put("name", button[1]).put("url", button[2]));
        }
        return ok("").put("data", new JSONObject().put("buttons", buttons));
    }

    /** Each login path and the request fields its sign starts with, in order. */
    private static final Map<String, String[]> LOGIN_PATHS = new HashMap<>();

    static {
        LOGIN_PATHS.put("direct_login", new String[]{"loginId"});
        LOGIN_PATHS.put("login/sdk_login", new String[]{"loginAccount", "password"});
        LOGIN_PATHS.put("email_login/sdk_login", new String[]{"loginAccount", "password"});
        LOGIN_PATHS.put("register/sdk_register", new String[]{"loginAccount", "password"});
        LOGIN_PATHS.put("phone_login/sdk_login", new String[]{"areaCode", "account", "verifyCode"});
        LOGIN_PATHS.put("auto_login_v2/sdk_login", new String[]{"autoLoginId"});
        LOGIN_PATHS.put("google/sdk_login_v2", new String[]{"code", "idToken", "uid"});
        LOGIN_PATHS.put("facebook/sdk_login_v2", new String[]{"appId", "businessToken", "accessToken", "uid"});
        LOGIN_PATHS.put("facebook/sdk_logout_v2", new String[]{"uid", "loginId"});
        // The SDK's path ends in a space, which the URL drops.
        LOGIN_PATHS.put("dmm_emulator_login/emulator_login", new String[]{"dmmGamesIdSignature", "dmmUserId"});
    }

    /**
     * The logins: the request must be signed over its fields, the game code, the time and the key.
     * A guest, a Google or Facebook account and a DMM id get an account on their first login; an SDK
     * account must be registered first and log in with its password.
     */
    private synchronized JSONObject login(String path, Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        StringBuilder text = new StringBuilder();
        for (String field : LOGIN_PATHS.get(path)) {
            text.append(params.get(field));
        }
        text.append(params.get("gameCode")).append(params.get("timeStamp")).append(secretKey);
        if (!SignUtil.sign(text.toString()).equals(params.get("sign"))) {
            return failure(1002, "sign error");
        }
        String key;
        switch (path) {
            case "direct_login":
                key = "guest:" + params.get("loginId");
                break;
            case "register/sdk_register":
                key = "account:" + params.get("loginAccount");
                if (accounts.containsKey(key)) {
                    return failure(1006, "the account " + params.get("loginAccount") + " exists");
                }
                newAccount(key, params.get("loginAccount")).put("password", params.get("password"));
                break;
            case "login/sdk_login":
            case "email_login/sdk_login":
                key = "account:" + params.get("loginAccount");
                if (!accounts.containsKey(key) || !accounts.get(key).get("password").equals(params.get("password"))) {
                    return failure(-900209, "wrong account or password");
                }
                break;
            case "phone_login/sdk_login":
                String phone = params.get("areaCode") + params.get("account");
                if (!params.get("verifyCode").equals(verifyCodes.get(phone))) {
                    return failure(1011, "wrong verification code");
                }
                verifyCodes.remove(phone);
                key = "phone:" + phone;
                break;
            case "auto_login_v2/sdk_login":
                key = sessions.get(params.get("autoLoginId"));
                break;
            case "google/sdk_login_v2":
                String subject = tokenSubject(params.get("idToken"));
                if (subject == null) {
                    return failure(1007, "bad id token");
                }
                key = bindKey("google:" + subject, "IS_BIND_GP");
                break;
            case "facebook/sdk_login_v2":
                key = bindKey("facebook:" + params.get("accessToken").replaceAll("^fb-token-", ""), "IS_BIND_FB");
                break;
            case "facebook/sdk_logout_v2":
                return ok("logged out");
            default:
                key = "dmm:" + params.get("dmmUserId");
                break;
        }
        if (key == null || loginByHand.contains(key)) {
            return new JSONObject().put("result", 0).put("code", 1005).put("msg", "the session ended")
                    .put("data", new JSONObject().put("ERROR_CODE_V2", "200"));
        }
        Map<String, String> account = accounts.containsKey(key) ? accounts.get(key) : newAccount(key, key);
        String autoLoginId = "AL-" + account.get("UID") + "-" + (sessions.size() + 1);
        sessions.put(autoLoginId, key);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject().put("UID", account.get("UID")).put("LOGIN_ACCOUNT", account.get("LOGIN_ACCOUNT"))
                .put("DISPLAY_NAME", account.get("LOGIN_ACCOUNT")).put("TIMESTAMP", now).put("AUTO_LOGIN_ID", autoLoginId)
                .put("GAME_TOKEN", SignUtil.sign(account.get("UID") + now + secretKey)).put("PID", gameId)
                .put("IS_BIND_FB", account.get("IS_BIND_FB")).put("IS_BIND_GP", account.get("IS_BIND_GP"));
        return ok("login success").put("data", data);
    }

    private Map<String, String> newAccount(String key, String name) {
        Map<String, String> account = new HashMap<>();
        account.put("UID", String.valueOf(100000 + accounts.size() + 1));
        account.put("LOGIN_ACCOUNT", name);
        account.put("IS_BIND_FB", "0");
        account.put("IS_BIND_GP", "0");
        accounts.put(key, account);
        return account;
    }

    /** A platform account already bound to a player logs in as that player. */
    private String bindKey(String platformKey, String bindField) {
        for (Map.Entry<String, Map<String, String>> entry : accounts.entrySet()) {
            if (platformKey.equals(entry.getValue().get(bindField + "_KEY"))) {
                return entry.getKey();
            }
        }
        return platformKey;
    }

    /** The subject ("sub") of a Google ID token: the JSON of its middle part, Base64url. */
    private static String tokenSubject(String idToken) {
        try {
            String[] parts = idToken.split("\\.");
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("sub");
        } catch (RuntimeException | JSONException e) {
            return null;
        }
    }

    /** Binds the platform account (thirdId) to the player with this uid, or unbinds it. */
    private synchronized JSONObject bind(String path, Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        Map<String, String> account = null;
        for (Map<String, String> candidate : accounts.values()) {
            if (candidate.get("UID").equals(params.get("uid"))) {
                account = candidate;
            }
        }
        if (account == null) {
            return failure(1008, "unknown player " + params.get("uid"));
        }
        String field = path.startsWith("facebook") ? "IS_BIND_FB" : "IS_BIND_GP";
        boolean bind = path.endsWith("sdk_bind");
        if (!bind && !"1".equals(account.get(field))) {
            return failure(1009, "no account is bound");
        }
        account.put(field, bind ? "1" : "0");
        account.put(field + "_KEY", bind ? path.substring(0, path.indexOf('/')) + ":" + params.get("thirdId") : null);
        JSONObject data = new JSONObject().put("IS_BIND", account.get(field)).put("NAME", bind ? params.get("thirdId") : "");
        return ok(bind ? "bound" : "unbound").put("data", data);
    }

    /** The code last sent to the phone (area code and number), as the player reads it. */
    public synchronized String getVerifyCode(String phone) {
        return verifyCodes.get(phone);
    }

    /** Sends a verification code to the phone (or e-mail) of the request; the codes are kept. */
    private synchronized JSONObject sendCode(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId")) || params.get("account") == null || params.get("account").isEmpty()) {
            return failure(1010, "no " + params.get("channel") + " to send a code to");
        }
        String code = String.format("%06d", (params.get("account").hashCode() & 0x7fffffff) % 1000000);
        verifyCodes.put(params.get("areaCode") + params.get("account"), code);
        return ok("code sent to " + params.get("account"));
    }

    /** The role the player entered a server with. */
    private synchronized JSONObject addServer(Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        Map<String, String> role = new HashMap<>(params);
        role.keySet().retainAll(java.util.Arrays.asList("serverId", "roleId", "roleName", "roleLevel"));
        roles.put(params.get("uid"), role);
        return ok("server reported");
    }

    /** The player's FCM token (sent as Base64), kept as the token; each upload is counted. */
    private synchronized JSONObject collectToken(Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        pushTokens.put(params.get("uid"), new String(Base64.getDecoder().decode(params.get("token")), StandardCharsets.UTF_8));
        tokenUploads++;
        return ok("token saved");
    }

    /** A notification of the send was opened by the player. */
    private synchronized JSONObject openTimes(Map<String, String> params) throws JSONException {
        if (!signed(params)) {
            return failure(1002, "sign error");
        }
        openedSends.add(params.get("uid") + ":" + params.get("sendId"));
        return ok("open counted");
    }

    /** Signed as the startup request is: game id, game code, time, key. */
    private boolean signed(Map<String, String> params) {
        return gameId.equals(params.get("gameId")) && SignUtil.sign(params.get("gameId") + params.get("gameCode")
                + params.get("timeStamp") + secretKey).equals(params.get("sign"));
    }

    private synchronized JSONObject installInfo(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        String campaign = campaigns.get(params.get("appsflyer_id"));
        JSONObject data = new JSONObject().put("campaign", campaign == null ? "" : campaign);
        return ok("").put("data", data);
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
        return ok("").put("data", new JSONObject().put("count", batch.size()));
    }

    private synchronized JSONObject paymentSwitch(Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        if (!thirdPaymentOpen) {
            return failure(2000, "third-party payment is closed");
        }
        return ok("").put("data", new JSONObject().put("open", 1));
    }

    /** Amazon signs the whole request; the other stores sign a fixed list of fields. */
    private boolean signed(String path, Map<String, String> params, String... fields) {
        Map<String, String> signedParams = new HashMap<>(params);
        String sign = signedParams.remove("sign");
        // retry is added after the request was signed.
        signedParams.remove("retry");
        if (path.startsWith("amazon/")) {
            return SignUtil.sign(SignBuilder.build(signedParams, secretKey)).equals(sign);
        }
        StringBuilder text = new StringBuilder(secretKey);
        for (String field : fields) {
            text.append(params.get(field));
        }
        return SignUtil.sign(text.toString()).equals(sign);
    }

    private synchronized JSONObject submit(String path, Map<String, String> params) throws JSONException {
        if (!gameId.equals(params.get("gameId"))) {
            return failure(1001, "unknown game " + params.get("gameId"));
        }
        if (!signed(path, params, "gameId", "serverId", "loginAccount", "productId", "cpOrderId", "localMoney",
                "localCurrency", "timeStamp")) {
            return failure(1002, "sign error");
        }
        for (Map<String, String> order : orders.values()) {
            if (order.get("cpOrderId").equals(params.get("cpOrderId"))) {
                return failure(2003, "the game order " + params.get("cpOrderId") + " was submitted before");
            }
        }
        String orderId = "SO" + gameId + "-" + (orders.size() + 1);
        Map<String, String> order = new HashMap<>();
        order.put("productId", params.get("productId"));
        order.put("cpOrderId", String.valueOf(params.get("cpOrderId")));
        order.put("localMoney", params.get("localMoney"));
        order.put("localCurrency", params.get("localCurrency"));
        order.put("store", path.substring(0, path.indexOf('/')));
        order.put("status", "submitted");
        order.put("loginAccount", params.get("loginAccount"));
        order.put("userId", params.get("userId"));
        orders.put(orderId, order);
        return ok("")
                .put("data", new JSONObject().put("orderId", orderId));
    }

    /** Checks the order and the store's receipt, then delivers; a delivered order answers again. */
    private synchronized JSONObject deliver(String path, Map<String, String> params) throws JSONException {
        if (!signed(path, params, "purchaseData", "dataSignature", "orderId", "timeStamp")) {
            return failure(1002, "sign error");
        }
        Map<String, String> order = orders.get(params.get("orderId"));
        if (order == null) {
            return failure(2001, "unknown order " + params.get("orderId"));
        }
        String receiptText = String.valueOf(params.get("purchaseData"));
        if (!receiptSigned(receiptText, params.get("dataSignature"))) {
            return failure(2002, "the receipt is not signed by the store");
        }
        JSONObject receipt = new JSONObject(receiptText);
        if (!receipt.optString("productId").equals(order.get("productId")) || receipt.optInt("purchaseState", -1) != 0) {
            return failure(2004, "the receipt does not pay order " + params.get("orderId"));
        }
        if (deliveriesHeld) {
            return failure(2005, "delivery is not available now");
        }
        order.put("status", "delivered");
        JSONObject data = new JSONObject().put("orderId", params.get("orderId")).put("productId", order.get("productId"))
                .put("cpOrderId", order.get("cpOrderId"));
        return ok("").put("data", data);
    }

    private boolean receiptSigned(String receipt, String signature) {
        if (storeKey == null || signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(storeKey);
            verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("result", 1).put("code", 0).put("msg", msg);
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
