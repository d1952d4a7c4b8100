/*
 * Stand-in for ThinkingData's ThinkingAnalyticsSDK (the analytics SDK is not served). It does the
 * SDK's local work: one instance per app id, a distinct id and account id, super and dynamic super
 * properties merged into every event, timed events, user properties, tracking switches and a JS
 * bridge. Each record it makes is kept in a local queue and written to the log under
 * "ThinkingAnalyticsSDK"; nothing is uploaded.
 */
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Each app id maps to one instance in a static map, while the time offset and log switch are
 * static and so shared by all instances. Every call ends in record, which drops the record while
 * tracking is disabled or opted out and otherwise stamps the current distinct and account ids.
 * Event properties are layered with super properties first, then the dynamic tracker's, then the
 * event's own, so a later layer's key wins. Timed events add a duration in seconds when the same
 * event name is next tracked.
 */
public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static boolean trackLog;
    private static long timeOffset;

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    public enum ThinkingdataNetworkType { NETWORKTYPE_DEFAULT, NETWORKTYPE_WIFI, NETWORKTYPE_ALL }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private final String appId;
    private final String serverUrl;
    /**
     * A new random UUID is drawn for each instance, so it changes with every process, whereas
     * ThinkingData's own device id stays the same on the device.
     */
    private final String deviceId = UUID.randomUUID().toString();
    private String distinctId = deviceId;
    private String accountId;
    private JSONObject superProperties = new JSONObject();
    private final JSONObject userProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();
    private final List<JSONObject> queue = new ArrayList<>();
    private final List<AutoTrackEventType> autoTrack = new ArrayList<>();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private ThinkingdataNetworkType networkType = ThinkingdataNetworkType.NETWORKTYPE_DEFAULT;
    private boolean enabled = true;
    private boolean optedOut;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config.appId, config.serverUrl);
            INSTANCES.put(config.appId, sdk);
        }
        return sdk;
    }

    /** The instance made for this app id, or a new one that has no server. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(appId);
        return sdk != null ? sdk : sharedInstance(TDConfig.getInstance(context, appId, ""));
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public static void calibrateTime(long timestamp) {
        timeOffset = timestamp - System.currentTimeMillis();
    }

    /** No NTP server is reachable from here, so the clock stays as it is. */
    public static void calibrateTimeWithNtp(String... ntpServers) {
        Log.i(TAG, "calibrateTimeWithNtp: no NTP server reachable, clock unchanged");
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        autoTrack.clear();
        autoTrack.addAll(types);
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void identify(String identity) {
        distinctId = identity;
    }

    public void login(String loginId) {
        accountId = loginId;
    }

    public void logout() {
        accountId = null;
    }

    public void track(String eventName, JSONObject properties) {
        track(eventName, properties, new Date(now()), TimeZone.getDefault());
    }

    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        JSONObject merged = eventProperties(properties);
        Long start = timedEvents.remove(eventName);
        try {
            if (start != null) {
                merged.put("#duration", (now() - start) / 1000.0);
            }
            merged.put("#zone_offset", timeZone.getOffset(time.getTime()) / 3600000.0);
        } catch (JSONException ignored) {
        }
        record("track", eventName, null, merged, time.getTime());
    }

    public void track(ThinkingAnalyticsEvent event) {
        record(event.type(), event.eventName, event.eventId, eventProperties(event.properties), now());
    }

    public void timeEvent(String eventName) {
        timedEvents.put(eventName, now());
    }

    public void setSuperProperties(JSONObject properties) {
        merge(properties, superProperties);
    }

    public JSONObject getSuperProperties() {
        return merge(superProperties, null);
    }

    public void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public void user_set(JSONObject properties) {
        merge(properties, userProperties);
        record("user_set", null, null, properties, now());
    }

    public void user_setOnce(JSONObject properties) {
        JSONObject applied = new JSONObject();
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProperties.has(key)) {
                put(userProperties, key, properties.opt(key));
                put(applied, key, properties.opt(key));
            }
        }
        record("user_setOnce", null, null, applied, now());
    }

    public void user_unset(String... names) {
        JSONObject unset = new JSONObject();
        for (String name : names) {
            userProperties.remove(name);
            put(unset, name, 0);
        }
        record("user_unset", null, null, unset, now());
    }

    public void user_append(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONArray values = userProperties.optJSONArray(key);
            if (values == null) {
                values = new JSONArray();
                put(userProperties, key, values);
            }
            JSONArray added = properties.optJSONArray(key);
            for (int i = 0; added != null && i < added.length(); i++) {
                values.put(added.opt(i));
            }
        }
        record("user_append", null, null, properties, now());
    }

    public void user_delete() {
        for (Iterator<String> it = userProperties.keys(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        record("user_del", null, null, new JSONObject(), now());
    }

    public void setNetworkType(ThinkingdataNetworkType type) {
        networkType = type;
    }

    public void enableTracking(boolean enable) {
        enabled = enable;
    }

    public void optOutTracking() {
        optedOut = true;
        queue.clear();
    }

    public void optOutTrackingAndDeleteUser() {
        record("user_del", null, null, new JSONObject(), now());
        optOutTracking();
    }

    public void optInTracking() {
        optedOut = false;
    }

    /** Lets a page's JavaScript track through this instance: thinkingdata_track(json). */
    public void setJsBridge(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void thinkingdata_track(String json) {
                try {
                    JSONObject event = new JSONObject(json);
                    track(event.optString("#event_name"), event.optJSONObject("properties"));
                } catch (JSONException e) {
                    Log.w(TAG, "bad event from the page: " + json);
                }
            }
        }, "ThinkingData_APP_JS_Bridge");
    }

    private void record(String type, String eventName, String eventId, JSONObject properties, long time) {
        if (!enabled || optedOut) {
            return;
        }
        JSONObject data = new JSONObject();
        put(data, "#type", type);
        put(data, "#time", time);
        put(data, "#distinct_id", distinctId);
        put(data, "#account_id", accountId);
        put(data, "#event_name", eventName);
        put(data, "#event_id", eventId);
        put(data, "properties", properties);
        queue.add(data);
        Log.i(TAG, appId + " " + data);
        if (trackLog) {
            Log.d(TAG, "queued for " + serverUrl + " (" + networkType + "): " + queue.size());
        }
    }

    /** The super and dynamic super properties, then the event's own on top. */
    private JSONObject eventProperties(JSONObject properties) {
        JSONObject merged = merge(superProperties, null);
        if (dynamicTracker != null) {
            merge(dynamicTracker.getDynamicSuperProperties(), merged);
        }
        return merge(properties, merged);
    }

    private static long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    /** Copies from's entries into into (a new object when null) and returns into. */
    private static JSONObject merge(JSONObject from, JSONObject into) {
        JSONObject target = into == null ? new JSONObject() : into;
        if (from != null) {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                put(target, key, from.opt(key));
            }
        }
        return target;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
