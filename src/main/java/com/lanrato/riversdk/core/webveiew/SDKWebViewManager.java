package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;

/**
 * Creates the SDK's web views.
 */
public class SDKWebViewManager {
    private static final SDKWebViewManager INSTANCE = new SDKWebViewManager();

    public static SDKWebViewManager getInstance() {
        return INSTANCE;
    }

    public SDKWebView createWebView(Activity activity) {
        return new SDKWebView(activity);
    }
}
