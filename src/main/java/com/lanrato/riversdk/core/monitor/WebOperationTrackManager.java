package com.lanrato.riversdk.core.monitor;

import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Collections;

/**
 * Tracks what the player does in the SDK's pages: the domains loaded, the page steps and the
 * third-party payment results.
 */
public class WebOperationTrackManager {
    private static final String TAG = "WebOperationTrackManager";
    private static final WebOperationTrackManager INSTANCE = new WebOperationTrackManager();

    public static WebOperationTrackManager getInstance() {
        return INSTANCE;
    }

    /** A page finished loading: its domain is tracked once the monitor's interceptors don't claim it. */
    public void interceptUrl(String url) {
        if (url != null && RiverDataMonitor.getInstance().isTracked(url)) {
            RiverDataMonitor.getInstance().trackEvent("web_domain", String.valueOf(Uri.parse(url).getHost()));
        }
    }

    public void addOperation(String operation) {
        LogHelper.d(TAG, "operation " + operation);
    }

    public void reportThirdPartPayResult(String result) {
        RiverDataMonitor.getInstance().trackEvent("third_part_pay", "result",
                Collections.singletonMap("result", String.valueOf(result)));
    }
}
