package com.lanrato.riversdk.browser;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;

/**
 * Opens the SDK's web pages.
 */
public final class BrowserLauncher {
    private BrowserLauncher() {
    }

    public static void openUrl(Activity activity, String url) {
        openUrl(activity, url, null);
    }

    /** Shows the page in the SDK's web view; the extras go with it. */
    public static void openUrl(Activity activity, String url, Bundle bundle) {
        WebViewUtil.openWeb(activity, url, bundle);
    }

    public static void openInWebView(Activity activity, WebViewUtil.WebType type, Bundle bundle) {
        openUrl(activity, SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, type.getPath())), bundle);
    }
}
