/*
 * Stand-in for ThinkingData's TDOverWritableEvent: an overwritable event, which replaces the event with the same id.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDOverWritableEvent extends ThinkingAnalyticsEvent {
    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_overwrite";
    }
}
