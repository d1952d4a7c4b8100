/*
 * Sends a condition check through the shared HttpClient to the URL this instance was built with.
 * The caller's callback gets the reply as it arrives.
 */
package com.lanrato.riversdk.request;

import android.content.Context;

import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * The condition check at the server's check path.
 */
public class TcaCheckRequest implements CheckRequest {
    /**
     * Fixed at construction, so every check from this instance goes to the same path.
     */
    private final String url;

    public TcaCheckRequest(String url) {
        this.url = url;
    }

    @Override
    public void check(Context context, Map<String, String> params, JsonCallback<JSONObject> callback) {
        HttpClient.getInstance().request(context, url, params, callback);
    }
}
