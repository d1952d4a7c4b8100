/*
 * Wraps another JSON callback for one user type's login request, logging each reply or failure
 * with that type before passing it on unchanged to the wrapped callback.
 */
package com.lanrato.riversdk.loginrequest;

import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * The reply of one login request of a user type, logged and handed on.
 */
public class LoginRequestCallback implements JsonCallback<JSONObject> {
    private static final String TAG = "LoginRequestCallback";
    /**
     * Used only to label the log lines.
     */
    private final UserType userType;
    private final JsonCallback<JSONObject> callback;

    public LoginRequestCallback(UserType userType, JsonCallback<JSONObject> callback) {
        this.userType = userType;
        this.callback = callback;
    }

    @Override
    public void callbackSuccess(JSONObject result) {
        // A null reply is logged as null instead of having its result code read, and is still
        // handed on.
        LogHelper.d(TAG, userType + " login reply result=" + (result == null ? null : result.optInt("result")));
        callback.callbackSuccess(result);
    }

    @Override
    public void callbackError(String error) {
        LogHelper.w(TAG, userType + " login request failed: " + error);
        callback.callbackError(error);
    }
}
