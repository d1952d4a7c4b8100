/*
 * Three ways to open a page: start a prepared intent, hand a URL to any app that views it, or
 * start GlobalWebActivity with the URL and extras and wait for its result. WebType pairs each page
 * kind with its path, most of them taken from GlobalApiPaths.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;

/**
 * Opens web pages: in the device's browser, or in an SDK web view over the game.
 */
public final class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    public enum WebType {
        ACCOUNT(GlobalApiPaths.PASSPORT_HOME),
        FAQ(GlobalApiPaths.OFFICIAL_SUPPORT_PAGE),
        /**
         * The one path given here as a literal rather than taken from GlobalApiPaths.
         */
        NOTIFICATION_FUNCTION("platform/notification.html"),
        RECHARGE(GlobalApiPaths.STORE_PAY);

        private final String path;

        WebType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private WebViewUtil() {
    }

    /** Opens the page that BrowserLauncher.createWebRequest made; nothing for null. */
    public static void openWeb(Activity activity, Intent request) {
        if (activity == null || request == null) {
            return;
        }
        LogHelper.d(TAG, "openWeb " + request.getData());
        activity.startActivity(request);
    }

    public static void openBrowser(Activity activity, String url) {
        LogHelper.d(TAG, "openBrowser " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK puts the viewer in its own task, apart from the game's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /** Opens the page in the SDK's page activity; the bundle's extras go with it. */
    public static void openWeb(Activity activity, String url, Bundle bundle) {
        LogHelper.d(TAG, "openWeb " + url + " extras=" + bundle);
        Intent intent = new Intent(activity, GlobalWebActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Set after putExtras, so a URL under the same key in the bundle is replaced by this one.
        intent.putExtra(GlobalWebActivity.EXTRA_URL, url);
        // The activity's onActivityResult receives the outcome under this request code.
        activity.startActivityForResult(intent, GlobalJSMethod.RESULT_FINISH_USER_INFO);
    }
}
