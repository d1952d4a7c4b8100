/*
 * An immutable value holding an event name, its value and the numeric action id it triggers. All
 * three are fixed at construction and have no setters.
 */
package com.lanrato.riversdk.core.tca.model;

/**
 * The event that triggers an action.
 */
public class Trigger {
    private final String eventName;
    private final String eventValue;
    private final int tcaActionId;

    public Trigger(String eventName, String eventValue, int tcaActionId) {
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.tcaActionId = tcaActionId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getTcaActionId() {
        return tcaActionId;
    }
}
