package com.lanrato.riversdk.core.webveiew.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.reflect.Method;

/**
 * The JS bridge of an SDK page. The page calls enter(method, params); the public method of that
 * name taking one String runs on the main thread.
 */
public class SDKJSMethod {
    private static final String TAG = "SDKJSMethod";
    private SDKWebView webView;

    public void setWebView(SDKWebView webView) {
        this.webView = webView;
    }

    public SDKWebView getWebView() {
        return webView;
    }

    @JavascriptInterface
    public void enter(final String method, final String params) {
        final Method target;
        try {
            target = getClass().getMethod(method, String.class);
            target.setAccessible(true);
        } catch (NoSuchMethodException e) {
            LogHelper.w(TAG, "no JS method " + method);
            return;
        }
        Runnable call = new Runnable() {
            @Override
            public void run() {
                try {
                    target.invoke(SDKJSMethod.this, params);
                } catch (Exception e) {
                    LogHelper.e(TAG, "JS method " + method + " failed", e);
                }
            }
        };
        if (webView != null) {
            webView.post(call);
        } else {
            call.run();
        }
    }
}
