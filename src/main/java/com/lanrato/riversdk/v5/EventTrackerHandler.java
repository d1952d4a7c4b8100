/*
 * Extends the SDK's event tracking so every tracked event is also forwarded to the TCA manager
 * the settings pick (RiverSDKApi.tcaManager) as an event, subEvent and value triple, with this
 * handler passed as the TcaEventListener. Each trackEvent or trackGameEvent override first lets
 * the superclass record the event, then fills any missing part with an empty string and calls
 * forwardEvent.
 * checkReviewDialog moves to the main thread to run the review-dialog check and the event-action
 * dispatch against the current activity.
 */
package com.lanrato.riversdk.v5;

import android.app.Activity;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.eventaction.EventActionManager;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.tcaevent.TcaEventListener;
import com.lanrato.riversdk.util.TaskExecutor;

import java.util.Map;

public class EventTrackerHandler extends TrackEventHandler implements TcaEventListener {
    /**
     * Constant switch for forwarding; being true, forwardEvent always hands events on.
     */
    private static final boolean ENABLED = true;

    /**
     * Trigger start and stop callbacks from TcaEventListener are accepted and ignored.
     */
    @Override
    public void onTriggerStart(Trigger trigger) {}

    @Override
    public void onTriggerStop(Trigger trigger) {}

    @Override
    public void checkReviewDialog(final String event, final String subEvent, final String value) {
        // The body runs on the main thread because it works with the current Activity.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                // The review check receives add_server for finish_add_server and the subEvent
                // unchanged otherwise, while EventActionManager always gets the original subEvent.
                String reviewSubEvent = "finish_add_server".equals(subEvent)?"add_server":subEvent;
                GameReviewManager.getInstance().checkShowReviewDialog(currentActivity, reviewSubEvent, value);
                EventActionManager.INSTANCE.onEvent(currentActivity,event, subEvent);
            }
        });
    }

    private void forwardEvent(final String event, final String subEvent, final String value) {
        if (ENABLED) {

            RiverSDKApi.tcaManager().handleEvent(event, subEvent, value ,this);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> param) {
        super.trackEvent(eventName, param);
        String eventValue = "";
        if (param != null) {
            // Only the eventValue entry of the map is forwarded, as text; a missing map or entry
            // gives an empty value.
            Object tempValue = param.get("eventValue");
            if (tempValue != null) {
                eventValue = String.valueOf(tempValue);
            }
        }
        forwardEvent("", eventName, eventValue);
    }

    @Override
    public void trackGameEvent(String event, String subEvent, String content) {
        super.trackGameEvent(event, subEvent, content);
        forwardEvent(event, subEvent, content);
    }

    @Override
    public void trackEvent(String eventName) {
        super.trackEvent(eventName);
        forwardEvent("", eventName, "");
    }

    @Override
    public void trackEvent(String eventName, String event) {
        super.trackEvent(eventName, event);
        // Here the first argument is forwarded as the event and the second as the subEvent.
        forwardEvent(eventName, event, "");
    }

    @Override
    public void trackEvent(String eventName, String subEvent, Map<String, Object> param) {
        super.trackEvent(eventName, subEvent, param);
        String eventValue = "";
        if (param != null) {
            Object tempValue = param.get("eventValue");
            if (tempValue != null) {
                eventValue = String.valueOf(tempValue);
            }
        }
        forwardEvent(eventName, subEvent, eventValue);
    }
}
