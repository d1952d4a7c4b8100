/*
 * Web view client that, after each page loads, passes the URL to the web operation tracker and
 * injects a script that reflects the stored leisure-mode setting.
 */
package com.lanrato.riversdk.global.webview;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.logincache.DataStoreHelper;

public class GlobalWebviewClient extends SDKWebViewClient {
    public GlobalWebviewClient(Context context) {
        super(context);
    }

    public GlobalWebviewClient(Context context,Dialog mWebDialog) {
        super(context, mWebDialog);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //埋点域名解析
        WebOperationTrackManager.getInstance().interceptUrl(url);
        ((SDKWebView) view).invokeJsScript(GlobalJSMethod.getLeisureModeScript(DataStoreHelper.INSTANCE.isLeisureMode()));
    }
}
