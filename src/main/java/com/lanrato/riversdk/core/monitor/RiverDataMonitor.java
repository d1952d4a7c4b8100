package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's analytics front end.
 */
public class RiverDataMonitor {
    private static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    private final List<TrackNetworkInterceptor> networkInterceptors = new CopyOnWriteArrayList<>();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    /** A step of the login and privacy flow, with its data. */
    public void trackLoginStatus(String event, Map<String, Object> data) {
        trackEvent("login_status", event, data);
    }

    public void trackShowPrivacy() {
        trackEvent("show_privacy", "");
    }

    /** A click on a view of the given dialog or page. */
    public void trackViewClick(Object page, View view) {
        trackEvent("view_click", page.getClass().getSimpleName() + "#" + view.getId());
    }

    public void trackUIShow(Object page) {
        trackEvent("ui_show", page.getClass().getSimpleName());
    }

    public void trackEvent(String event, String subEvent) {
        trackEvent(event, subEvent, new HashMap<String, Object>());
    }

    /** Records the event: one "track" line of the SDK log. */
    public void trackEvent(String event, String subEvent, Map data) {
        LogHelper.i(TAG, "track " + event + " " + subEvent + " " + data);
    }
}
