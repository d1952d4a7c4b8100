/*
 * Stand-in for ThinkingData's TDFirstEvent: a first event, sent once per device.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDFirstEvent extends ThinkingAnalyticsEvent {
    public TDFirstEvent(String eventName, JSONObject properties) {
        super(eventName, properties, null);
    }

    @Override
    String type() {
        return "track_first";
    }
}
