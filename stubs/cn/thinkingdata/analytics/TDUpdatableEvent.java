/*
 * Stand-in for ThinkingData's TDUpdatableEvent: an updatable event, whose properties update the event with the same id.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDUpdatableEvent extends ThinkingAnalyticsEvent {
    public TDUpdatableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_update";
    }
}
