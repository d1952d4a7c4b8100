package com.lanrato.riversdk.global.floatview;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.manager.AdapterProvider;

/**
 * The game helper: the helper page of the UI adapter in an SDK web view.
 */
public class GameHelperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWebView webView = SDKWebViewManager.getInstance().createWebView(this);
        setContentView(webView);
        String path = AdapterProvider.getUIAdapter().getHelperPagePath();
        webView.loadUrl(SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, path)));
    }
}
