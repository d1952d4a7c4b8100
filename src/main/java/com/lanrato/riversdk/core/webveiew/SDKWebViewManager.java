/*
 * Keeps one process-wide manager that builds SDKWebView instances for an activity and holds the
 * cache interceptor that SDKWebViewClient asks on every request. initCacheInterceptor stores the
 * interceptor first and then has it fetch the server's list; the callback here only logs the
 * outcome.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

/**
 * Creates the SDK's web views and holds the web cache they load through.
 */
public class SDKWebViewManager {
    private static final String TAG = "SDKWebViewManager";
    private static final SDKWebViewManager INSTANCE = new SDKWebViewManager();
    /**
     * Volatile because SDKWebViewClient reads it on the web view's request thread; while it is
     * null, requests fall through to the web view's default loading.
     */
    private volatile WebViewCacheInterceptor cacheInterceptor;

    public static SDKWebViewManager getInstance() {
        return INSTANCE;
    }

    public SDKWebView createWebView(Activity activity) {
        return new SDKWebView(activity);
    }

    /** Takes the web cache and has it pull the server's list of pages to keep. */
    public void initCacheInterceptor(WebViewCacheInterceptor interceptor) {
        cacheInterceptor = interceptor;
        interceptor.getStaticResourceList(new ResponseCallback<CacheEntryData>() {
            @Override
            public void onSuccess(int code, CacheEntryData data) {
                // getHtmls may be null, which logs as "null".
                LogHelper.i(TAG, "web cache list: " + data.getHtmls());
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, "web cache list error " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG, "web cache list failed " + code + " " + msg);
            }
        });
    }

    public WebViewCacheInterceptor getCacheInterceptor() {
        return cacheInterceptor;
    }
}
