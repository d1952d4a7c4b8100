/*
 * Sends a request to the given URL through the shared HttpClient and maps the reply onto the three
 * ResponseCallback outcomes.
 */
package com.lanrato.riversdk.request;

import android.content.Context;

import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

/**
 * Posts the SDK's common parameters to a web-page endpoint and hands on the reply's "data".
 */
public final class WebRequestSender {
    private WebRequestSender() {
    }

    public static void sendRequest(Context context, String url, final ResponseCallback<JSONObject> callback) {
        // Passing a null Bundle means the request carries no extra fields.
        HttpClient.getInstance().request(context, url, RequestEntity.obtain((android.os.Bundle) null), new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Only result 1 counts as success. For example, {"result":1} with no data gives
                // the callback an empty object rather than null.
                if (result.optInt("result") == 1) {
                    JSONObject data = result.optJSONObject("data");
                    callback.onSuccess(1, data == null ? new JSONObject() : data);
                } else {
                    // Any other result goes to onFailure; a missing code or msg arrives as 0 or
                    // "".
                    callback.onFailure(result.optInt("code"), result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String msg) {
                // Transport errors reach onError, always with code 0.
                callback.onError(0, msg);
            }
        });
    }
}
