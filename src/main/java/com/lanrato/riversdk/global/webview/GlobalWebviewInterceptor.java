/*
 * Fetches from the server the list of pages to cache and starts preloading them when preloading is
 * allowed. getStaticResourceList sends the pull request and forwards errors and failures
 * unchanged. On success, handleSuccessResult parses the JSON, turns relative page paths into
 * absolute URLs and decides whether to preload. On both success paths the caller gets onSuccess
 * with code 1 and the parsed data, while parse problems and an empty page list come back as
 * onError with code 0.
 */
package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.webcache.WebCacheManager;
import com.lanrato.riversdk.request.WebRequestSender;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {

    public GlobalWebviewInterceptor(WebViewCacheInterceptor.Builder config) {
        super(config);
    }

    /**
     * 初始化获取静态列表
     */
    @Override
    public void getStaticResourceList(final ResponseCallback<CacheEntryData> callback) {
        WebRequestSender.sendRequest(mContext, ApiUrlProvider.getInstance().getUrl(7, "webview_op/pull"), new ResponseCallback<JSONObject>() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(code,msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code,msg);
            }

            @Override
            public void onSuccess(int code, JSONObject data) {
                handleSuccessResult(mContext, data, callback);
            }
        });
    }

    private void handleSuccessResult(Context context, JSONObject data, ResponseCallback<CacheEntryData> callback) {
        Gson gson = GsonHolder.getGson();
        CacheEntryData cacheEntryData;
        try {
            // Any Gson exception is reported as onError with code 0 and the exception text, and
            // processing stops.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(0, e.toString());
            return;
        }

        if (cacheEntryData == null) {
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + StringUtils.formatJson(data));
            callback.onError(0, "unknown error!!");
            return;
        }

        List<String> htmlList = cacheEntryData.getHtmls();
        // An empty or missing page list ends here as an error, so the preload decision is never
        // reached.
        if (htmlList == null || htmlList.size() == 0) {
            LogHelper.e(TAG, "htmlList is null or empty!!!");
            callback.onError(0, "htmlList is null or empty!!!");
            return;
        }

        final List<String> modifiedHtmlList = new ArrayList<String>();
        for (String htmlUrl : htmlList) {
            StringBuilder sb = new StringBuilder(htmlUrl);
            // startsWith("http") also matches https, so only paths without a scheme get the base
            // URL added in front.
            if (!htmlUrl.startsWith("http")) {
                String domain = ApiUrlProvider.getInstance().getBaseUrl(3);
                // The base URL's last character is dropped before it is added: base B/ plus path
                // /x.html gives B/x.html. An empty base URL would make substring throw.
                sb.insert(0, domain.substring(0, domain.length() - 1));
            }
            LogHelper.d(TAG, "modified html url=" + sb);
            modifiedHtmlList.add(sb.toString());
        }
        cacheEntryData.setHtmls(modifiedHtmlList);

        int preloadFeatureOpen = cacheEntryData.getNewPreload();
        // 关闭预加载功能
        boolean closePreloadFeature = "0".equals(SDKInformation.getInstance().getRiverSDKSettings(context).getOpenWebPreload());
        if (preloadFeatureOpen == 1 && !closePreloadFeature) {
            // openIntercept and setHtmlList are called only on this branch; when preloading is
            // off, this method leaves the interceptor state as it was.
            openIntercept();

            // A separate copy is kept for the tracker filter, so the filter does not share the
            // list later handed to setHtmlList.
            final List<String> preloadList = new ArrayList<>(modifiedHtmlList);
            RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
                @Override
                public boolean intercept(String url) {
                    if (preloadList != null && preloadList.size() > 0) {
                        for (String htmlUrl : preloadList) {
                            // Matching is by substring: the interceptor returns true when the
                            // tracked URL appears inside any preloaded page URL or cache-list URL.
                            // For example, a request for /x.html matches a page ending in /x.html.
                            if (htmlUrl.contains(url)) {
                                return true;
                            }
                        }
                    }
                    if (cacheEntryData.getLists() != null) {
                        for (CacheEntry cacheEntry : cacheEntryData.getLists()) {
                            if (cacheEntry.getUrl().contains(url)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            setHtmlList(modifiedHtmlList);
            WebCacheManager.getInstance().startPreload(context, cacheEntryData);
            callback.onSuccess(1, cacheEntryData);
        } else {
            LogHelper.i(TAG, "the preload feature is closed.");
            //未开启预加载
            callback.onSuccess(1, cacheEntryData);
        }
    }
}
