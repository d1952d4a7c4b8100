/*
 * Process-wide map from a popup's key to its kept web view; every access locks the pool instance,
 * so callers on different threads see one consistent map.
 */
package com.lanrato.riversdk.core.webveiew.pool;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Web views kept for popup pages, by the popup's tcaActionId.
 */
public class WebViewPool {
    private static final WebViewPool INSTANCE = new WebViewPool();
    private final Map<String, WebView> webViews = new HashMap<>();

    public static WebViewPool getInstance() {
        return INSTANCE;
    }

    public synchronized void putWebView(String key, WebView webView) {
        // A second put with the same key drops the earlier view from the pool.
        webViews.put(key, webView);
    }

    public synchronized WebView getWebView(String key) {
        return webViews.get(key);
    }

    public synchronized WebView removeWebView(String key) {
        // Returns the view that was held, or null; the key is free afterwards.
        return webViews.remove(key);
    }
}
