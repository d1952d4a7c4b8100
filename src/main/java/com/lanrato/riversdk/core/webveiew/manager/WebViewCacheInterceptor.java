package com.lanrato.riversdk.core.webveiew.manager;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.webcache.WebCacheManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the SDK's pages from the preloaded copies once the server's list has opened it.
 */
public abstract class WebViewCacheInterceptor {
    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    private volatile boolean intercept;
    private volatile List<String> htmlList = new ArrayList<>();

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }
    }

    public WebViewCacheInterceptor(Builder builder) {
        mContext = builder.context;
    }

    /** Asks the server which pages to keep. */
    public abstract void getStaticResourceList(ResponseCallback<CacheEntryData> callback);

    public void openIntercept() {
        intercept = true;
    }

    public void setHtmlList(List<String> htmlList) {
        this.htmlList = new ArrayList<>(htmlList);
    }

    /** The kept copy of the request, or null when the web view loads it from the network. */
    public WebResourceResponse interceptRequest(String url) {
        byte[] data = intercept ? WebCacheManager.getInstance().get(url) : null;
        if (data == null) {
            return null;
        }
        LogHelper.d(TAG, "from cache " + url);
        String mime = htmlList.contains(url) || url.endsWith(".html") ? "text/html"
                : url.endsWith(".js") ? "application/javascript" : url.endsWith(".css") ? "text/css" : "application/octet-stream";
        return new WebResourceResponse(mime, "utf-8", new ByteArrayInputStream(data));
    }
}
