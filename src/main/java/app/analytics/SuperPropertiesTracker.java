/*
 * Gives the analytics SDK one fixed key-value pair as a dynamic super property each time it asks
 * for one.
 */
package app.analytics;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

public final class SuperPropertiesTracker implements ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker {

    public final String key;
    public final String value;

    public SuperPropertiesTracker(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public JSONObject getDynamicSuperProperties() {
        // A new object is built on every call; if put fails, for example on a null key, an empty
        // object is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
