/*
 * Posts one log record to the log endpoint. Each Bundle entry becomes a form field holding its
 * String.valueOf text, and the reply or failure is only logged, never returned to the caller.
 */
package com.lanrato.riversdk.logging;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one SDK log record, a Bundle of strings, to the server's log path.
 */
public final class ServiceSender {
    private static final String TAG = "ServiceSender";

    private ServiceSender() {
    }

    public static void send(Context context, Bundle log) {
        Map<String, String> params = new HashMap<>();
        for (String key : log.keySet()) {
            // String.valueOf turns a null value into the text "null", so such an entry is still
            // sent.
            params.put(key, String.valueOf(log.get(key)));
        }
        HttpClient.getInstance().request(context, ApiUrlProvider.getInstance().getUrl(11, GlobalApiPaths.PS_GIF), params,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // Only the result code is logged and the rest of the reply is dropped;
                        // like every HttpClient callback, this runs on the main thread.
                        LogHelper.d(TAG, "log sent, result=" + result.optInt("result"));
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.w(TAG, "log not sent: " + error);
                    }
                });
    }
}
