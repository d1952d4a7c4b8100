package com.lanrato.riversdk.bus;

import com.lanrato.riversdk.core.eventbus.model.ThreadMode;

/**
 * Hears the bus's events of one name on its thread mode.
 */
public abstract class EventSubscriber<T> {
    final ThreadMode threadMode;
    final String eventName;

    public EventSubscriber(ThreadMode threadMode, String eventName, boolean active, boolean sticky, long delayMs,
                           boolean once) {
        this.threadMode = threadMode;
        this.eventName = eventName;
    }

    public abstract void onReceive(T event);
}
