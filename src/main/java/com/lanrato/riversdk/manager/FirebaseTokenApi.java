package com.lanrato.riversdk.manager;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls of the global SDK outside the startup: the SDK init config on its own, and
 * the push calls (the FCM token, the notifications opened).
 */
public final class FirebaseTokenApi {
    private FirebaseTokenApi() {
    }

    /** The player's FCM token (Base64), for the server's pushes. */
    public static void uploadFirebaseToken(Context context, String token, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInformation.getInstance().getUserId());
        params.put("token", token);
        request(context, 1, GlobalApiPaths.GAME_MESSAGE_COLLECT_TOKEN, params, false, callback);
    }

    /** A notification of this send was opened. */
    public static void reportSendId(Context context, String sendId, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInformation.getInstance().getUserId());
        params.put("sendId", sendId);
        request(context, 1, GlobalApiPaths.GAME_MESSAGE_OPEN_TIMES, params, false, callback);
    }

    /** The startup config's data: RULE_STYLE, CUSTOM_DIALOG, PROTOCOL_POPUP_SWITCH, PROTOCOL_POPUP. */
    public static void getSDKInitInfo(Context context, final ResponseCallback<JSONObject> callback) {
        request(context, 7, GlobalApiPaths.SDK_STARTUP, new HashMap<String, String>(), true, callback);
    }

    /** A signed request; its answer's "data" object, or with returnData false its "msg". */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void request(Context context, int hostType, String path, Map<String, String> params,
                                final boolean returnData, final ResponseCallback callback) {
        RiverSDKApi.putSignedGameParams(params);
        String url = ApiUrlProvider.getInstance().getUrl(hostType, path);
        HttpClient.getInstance().request(context, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                if (result.optInt("result") == 1) {
                    callback.onSuccess(1, returnData ? result.optJSONObject("data") : result.optString("msg"));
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
