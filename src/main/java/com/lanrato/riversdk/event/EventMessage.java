package com.lanrato.riversdk.event;

/** An event by name ("LOGIN", "LOGOUT", "SWITCH_ACCOUNT") with its content. */
public class EventMessage {
    private final String name;
    private final SdkEvent event;

    public EventMessage(String name, SdkEvent event) {
        this.name = name;
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public SdkEvent getEvent() {
        return event;
    }
}
