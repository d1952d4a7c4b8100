package com.lanrato.riversdk.core.webveiew;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;

/**
 * Keeps the SDK's pages in their web view, serves them from the web cache when it holds them and
 * logs load errors.
 */
public class SDKWebViewClient extends WebViewClient {
    private static final String TAG = "SDKWebViewClient";
    protected final Context context;
    /** The dialog that shows the page, if a dialog does. */
    protected final Dialog dialog;

    public SDKWebViewClient(Context context) {
        this(context, null);
    }

    public SDKWebViewClient(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebViewCacheInterceptor interceptor = SDKWebViewManager.getInstance().getCacheInterceptor();
        WebResourceResponse response = interceptor == null ? null : interceptor.interceptRequest(request.getUrl().toString());
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogHelper.w(TAG, "load error " + (request == null ? "" : request.getUrl()) + ": "
                + (error == null ? "" : error.getDescription()));
    }
}
