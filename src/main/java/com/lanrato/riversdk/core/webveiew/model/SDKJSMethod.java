package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * The JS bridge of an SDK page. The page calls enter(method, params); the public method of that
 * name taking one String runs on the main thread. Replies go to the page's JS function by name.
 */
public class SDKJSMethod {
    private static final String TAG = "SDKJSMethod";
    protected WeakReference<SDKWebView> mWebViewWF = new WeakReference<>(null);

    public void setWebView(SDKWebView webView) {
        mWebViewWF = new WeakReference<>(webView);
    }

    public SDKWebView getWebView() {
        return mWebViewWF.get();
    }

    /** The activity that shows the page, or null. */
    public Activity getActivity() {
        SDKWebView webView = mWebViewWF.get();
        Context context = webView == null ? null : webView.getContext();
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Calls the page's function jsFunction with params (a JSON text) as its one string argument. */
    public void invokeJSMethod(String jsFunction, String params) {
        invokeJSMethod(jsFunction, params, null, null);
    }

    /** As above; when the page is gone, onError gets errMsg instead. */
    public void invokeJSMethod(String jsFunction, String params, String errMsg, SDKWebView.ResultCallback<String> onError) {
        SDKWebView webView = mWebViewWF.get();
        if (webView == null) {
            LogHelper.w(TAG, "no page for " + jsFunction);
            if (onError != null) {
                onError.onResult(errMsg);
            }
            return;
        }
        webView.invokeJsScript(jsFunction + "(" + JSONObject.quote(params == null ? "" : params) + ")");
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
        new Handler(Looper.getMainLooper()).post(call);
    }
}
