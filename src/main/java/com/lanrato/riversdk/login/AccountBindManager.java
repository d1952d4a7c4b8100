/*
 * Binds or unbinds a Facebook or Google account for the current player. bind first signs in
 * through the LoginManager's auth handlers and takes the user id and a token from the Bundle they
 * return. Both operations then go through send, which adds the player's uid and the signed game
 * parameters and posts to the type's sdk_bind or sdk_unbind path. On success send copies the
 * reply's IS_BIND and NAME into BindInfoStore for the matching platform. Unsupported types fail at
 * once with code -1, before any sign-in or request.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.loginsupport.LoginUtils;
import com.lanrato.riversdk.result.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a platform account to the logged-in player, or unbinds it: the server keeps the binds, the
 * BindInfoStore follows what it answers. The success map holds "msg".
 */
public class AccountBindManager {
    private static final AccountBindManager INSTANCE = new AccountBindManager();

    public static AccountBindManager getInstance() {
        return INSTANCE;
    }

    /** Signs in to the platform, then binds that account. */
    public void bind(final Activity activity, final UserType userType, final ResponseCallback<Map<String, String>> callback) {
        // Checked before sign-in, so an unsupported type never opens a platform's login.
        final String prefix = pathPrefix(userType);
        if (prefix == null) {
            callback.onFailure(-1, "not support bind type " + userType);
            return;
        }
        ResultCallback<Bundle> account = new LoginUtils.BaseLoginCallback(activity, callback) {
            @Override
            public void onSuccess(Bundle result) {
                Map<String, String> params = new HashMap<>();
                params.put("thirdId", result.getString("userId"));
                String token = result.getString("accessToken");
                // accessToken is preferred; when the Bundle has none, idToken is sent as the token
                // instead.
                params.put("token", token != null ? token : result.getString("idToken"));
                send(activity, userType, prefix + "/sdk_bind", params, callback);
            }
        };
        LoginManager loginManager = GlobalLoginManager.getInstance().getLoginManager(activity.getApplicationContext());
        // Only Facebook uses its own sign-in; both Google types go through the default library.
        if (userType == UserType.FACEBOOK_TYPE) {
            loginManager.requestUserId(activity, 0, new Bundle(), account);
        } else {
            loginManager.requestGoogleUserIdDefaultLib(activity, 0, account);
        }
    }

    public void unbind(Activity activity, UserType userType, ResponseCallback<Map<String, String>> callback) {
        String prefix = pathPrefix(userType);
        if (prefix == null) {
            callback.onFailure(-1, "not support unbind type " + userType);
            return;
        }
        send(activity, userType, prefix + "/sdk_unbind", new HashMap<String, String>(), callback);
    }

    /** Facebook and Google accounts can be bound. */
    private static String pathPrefix(UserType userType) {
        if (userType == UserType.FACEBOOK_TYPE) {
            return "facebook";
        }
        // GOOGLE_TYPE and GOOGLE_CREDENTIAL share one path; every other type, null included, gets
        // null and is refused by the caller.
        return userType == UserType.GOOGLE_TYPE || userType == UserType.GOOGLE_CREDENTIAL ? "google" : null;
    }

    private void send(Activity activity, final UserType userType, String path, Map<String, String> params,
                      final ResponseCallback<Map<String, String>> callback) {
        // The uid is always the logged-in player's, whatever params held before.
        params.put("uid", UserInformation.getInstance().getUserId());
        RiverSDKApi.putSignedGameParams(params);
        HttpClient.getInstance().request(activity, ApiUrlProvider.getInstance().getUrl(1, path), params,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // A reply whose result is not 1 is a refusal: the server's code and msg go
                        // to onFailure and BindInfoStore is left as it was.
                        if (result.optInt("result") != 1) {
                            callback.onFailure(result.optInt("code"), result.optString("msg"));
                            return;
                        }
                        JSONObject data = result.optJSONObject("data");
                        // A reply without data stores status "0" and an empty name, so the
                        // platform then reads as unbound.
                        String status = data == null ? "0" : data.optString("IS_BIND", "0");
                        String name = data == null ? "" : data.optString("NAME");
                        // Both Google types fall into the else branch and update the Google
                        // fields.
                        if (userType == UserType.FACEBOOK_TYPE) {
                            BindInfoStore.getInstance().setFbBindStatus(status);
                            BindInfoStore.getInstance().setFbName(name);
                        } else {
                            BindInfoStore.getInstance().setGpBindStatus(status);
                            BindInfoStore.getInstance().setGpName(name);
                        }
                        Map<String, String> answer = new HashMap<>();
                        answer.put("msg", result.optString("msg"));
                        callback.onSuccess(1, answer);
                    }

                    @Override
                    public void callbackError(String error) {
                        // Network and HTTP failures use onError with code 10001, kept apart from
                        // server refusals, which use onFailure.
                        callback.onError(10001, error);
                    }
                });
    }
}
