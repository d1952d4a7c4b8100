package com.lanrato.riversdk.manager;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls of the global SDK outside the startup: the SDK init config on its own.
 */
public final class FirebaseTokenApi {
    private FirebaseTokenApi() {
    }

    /** The startup config's data: RULE_STYLE, CUSTOM_DIALOG, PROTOCOL_POPUP_SWITCH, PROTOCOL_POPUP. */
    public static void getSDKInitInfo(Context context, final ResponseCallback<JSONObject> callback) {
        Map<String, String> params = new HashMap<>();
        RiverSDKApi.putSignedGameParams(params);
        String url = ApiUrlProvider.getInstance().getUrl(7, GlobalApiPaths.SDK_STARTUP);
        HttpClient.getInstance().request(context, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                if (result.optInt("result") == 1) {
                    callback.onSuccess(1, result.optJSONObject("data"));
                } else {
                    callback.onFailure(result.optInt("code"), result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        });
    }
}
