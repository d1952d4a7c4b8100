package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Map;

/**
 * Records the SDK's and the game's events: one "track" line of the SDK log each. A game event
 * also goes to the review-dialog check.
 */
public class TrackEventHandler {
    private static final String TAG = "RiverDataMonitor";

    public void trackEvent(String eventName) {
        record(eventName, "", null);
    }

    public void trackEvent(String eventName, String subEvent) {
        record(eventName, subEvent, null);
    }

    public void trackEvent(String eventName, Map<String, Object> param) {
        record(eventName, "", param);
    }

    public void trackEvent(String eventName, String subEvent, Map<String, Object> param) {
        record(eventName, subEvent, param);
    }

    public void trackGameEvent(String event, String subEvent, String content) {
        LogHelper.i(TAG, "track game " + event + " " + subEvent + " " + content);
        checkReviewDialog(event, subEvent, content);
    }

    /** Whether the event asks for the review dialog; nothing by default. */
    public void checkReviewDialog(String event, String subEvent, String value) {
    }

    private void record(String event, String subEvent, Map<String, Object> data) {
        LogHelper.i(TAG, "track " + event + " " + subEvent + " " + data);
    }
}
