/*
 * Stand-in for ThinkingData's special-event base: an event name, its properties and, for the
 * updatable and overwritable kinds, the event id they are keyed by.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public abstract class ThinkingAnalyticsEvent {
    final String eventName;
    final JSONObject properties;
    final String eventId;

    ThinkingAnalyticsEvent(String eventName, JSONObject properties, String eventId) {
        this.eventName = eventName;
        this.properties = properties;
        this.eventId = eventId;
    }

    abstract String type();
}
