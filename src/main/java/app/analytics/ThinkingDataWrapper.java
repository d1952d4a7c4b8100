package app.analytics;

import android.content.Context;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil;

/**
 * Holds the one ThinkingData instance for the game and whether Launcher finished setting it up.
 * sdk stays null when the app id or server config is empty.
 */
public final class ThinkingDataWrapper {
    public ThinkingAnalyticsSDK sdk;
    public boolean initialized;

    /** The wrapper for the given activity or application; the SDK is set by its creator. */
    public ThinkingDataWrapper(Context context) {
    }

    /**
     * Properties from the game's JSON text; an empty object when the text is not a JSON object.
     */
    public static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json == null ? "" : json);
        } catch (JSONException e) {
            LogUtil.log("ThinkingDataUitl", "json 解析失败 = " + json);
            return new JSONObject();
        }
    }
}
