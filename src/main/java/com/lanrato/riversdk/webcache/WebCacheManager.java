/*
 * Fetches a list of URLs on a worker thread and keeps each successful body in memory, keyed by its
 * URL. startPreload builds the list on the caller's thread and then hands it to TaskExecutor. get
 * reads the map from any thread, and the one ConcurrentHashMap shared by both sides makes this
 * possible.
 */
package com.lanrato.riversdk.webcache;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.util.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the pages (and their resources) that the server names and keeps them for the web view.
 */
public class WebCacheManager {
    private static final String TAG = "WebCacheManager";
    private static final WebCacheManager INSTANCE = new WebCacheManager();
    /**
     * One client serves every preload request.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * The worker writes this map while other threads read it, so it is a ConcurrentHashMap. A
     * later download of the same URL replaces the earlier bytes.
     */
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    public void startPreload(Context context, CacheEntryData data) {
        // The page URLs come first, followed by each entry's URL. The list is built before the
        // task starts, so the worker never touches data.
        final List<String> urls = new ArrayList<>(data.getHtmls());
        if (data.getLists() != null) {
            for (CacheEntry entry : data.getLists()) {
                urls.add(entry.getUrl());
            }
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // URLs are fetched one at a time, in list order. A failed URL is logged and
                // skipped, and the loop continues with the next one.
                for (String url : urls) {
                    // try-with-resources closes each response. Request.Builder.url throws
                    // IllegalArgumentException for a malformed URL, and the catch below handles
                    // that case.
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (response.isSuccessful() && response.body() != null) {
                            cache.put(url, response.body().bytes());
                            LogHelper.d(TAG, "preloaded " + url);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        LogHelper.w(TAG, "preload failed " + url + ": " + e.getMessage());
                    }
                }
            }
        });
    }

    /** The kept copy of the url, or null. */
    public byte[] get(String url) {
        // ConcurrentHashMap.get throws on a null key, so a null URL returns null here instead.
        return url == null ? null : cache.get(url);
    }
}
