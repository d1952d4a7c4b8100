/*
 * Delivers each dispatched event to every subscriber registered under the message's name, in
 * subscription order. BACKGROUND subscribers run on the TaskExecutor, and any other mode runs on
 * the dispatching thread before dispatch returns. The copy-on-write list lets subscribe run during
 * a dispatch, which keeps iterating its own snapshot.
 */
package com.lanrato.riversdk.bus;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.eventbus.model.ThreadMode;
import com.lanrato.riversdk.event.EventMessage;
import com.lanrato.riversdk.event.SdkEvent;
import com.lanrato.riversdk.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event bus: each event goes to the subscribers of its name.
 */
public final class SdkEventBus {
    public static final SdkEventBus INSTANCE = new SdkEventBus();
    private static final String TAG = "SdkEventBus";
    private final List<EventSubscriber<SdkEvent>> subscribers = new CopyOnWriteArrayList<>();

    private SdkEventBus() {
    }

    public void subscribe(EventSubscriber<SdkEvent> subscriber) {
        subscribers.add(subscriber);
    }

    public void dispatch(final EventMessage message) {
        LogHelper.d(TAG, "dispatch " + message.getName());
        for (final EventSubscriber<SdkEvent> subscriber : subscribers) {
            // Names match exactly and case-sensitively; a subscriber with a null name throws here
            // and stops the rest of the dispatch.
            if (!subscriber.eventName.equals(message.getName())) {
                continue;
            }
            if (subscriber.threadMode == ThreadMode.BACKGROUND) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onReceive(message.getEvent());
                    }
                });
            } else {
                subscriber.onReceive(message.getEvent());
            }
        }
    }
}
