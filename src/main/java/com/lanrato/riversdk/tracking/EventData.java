package com.lanrato.riversdk.tracking;

/**
 * An event to track: its name and sub-event.
 */
public class EventData {
    private final String event;
    private final String subEvent;

    public EventData(String event, String subEvent) {
        this.event = event;
        this.subEvent = subEvent;
    }

    public String getEvent() {
        return event;
    }

    public String getSubEvent() {
        return subEvent;
    }
}
