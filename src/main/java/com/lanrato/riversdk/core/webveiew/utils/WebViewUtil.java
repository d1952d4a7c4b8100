package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Opens the SDK's web pages.
 */
public final class WebViewUtil {
    private WebViewUtil() {
    }

    /** The SDK's web pages. */
    public enum WebType {
        FAQ, RECHARGE
    }

    /** Opens the page that BrowserLauncher.createWebRequest made; nothing for null. */
    public static void openWeb(Activity activity, Intent request) {
        if (activity == null || request == null) {
            return;
        }
        LogHelper.d("WebViewUtil", "openWeb " + request.getData());
        activity.startActivity(request);
    }
}
