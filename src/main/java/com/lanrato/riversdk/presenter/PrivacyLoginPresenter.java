/*
 * Records each step of the privacy page as one "korea_privacy" monitoring event named by the
 * stage, carrying the page URL as its only data field.
 */
package com.lanrato.riversdk.presenter;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the steps of the Korean privacy page.
 */
public class PrivacyLoginPresenter {

    public void trackEvent(String stage, String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        RiverDataMonitor.getInstance().trackEvent("korea_privacy", stage, data);
    }
}
