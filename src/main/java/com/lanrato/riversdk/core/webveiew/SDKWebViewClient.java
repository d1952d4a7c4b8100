package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Keeps the SDK's pages in their web view and logs load errors.
 */
public class SDKWebViewClient extends WebViewClient {
    private static final String TAG = "SDKWebViewClient";
    protected final Activity activity;

    public SDKWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogHelper.w(TAG, "load error " + (request == null ? "" : request.getUrl()) + ": "
                + (error == null ? "" : error.getDescription()));
    }
}
