package com.lanrato.riversdk.request;

import android.content.Context;

import com.lanrato.riversdk.callback.JsonCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the server whether a trigger's conditions hold; the reply's data has "met" 1 when they do.
 */
public interface CheckRequest {
    void check(Context context, Map<String, String> params, JsonCallback<JSONObject> callback);
}
