package com.lanrato.riversdk.autologin;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.login.LoginManager;

import java.util.Map;

/**
 * Runs the auto login on a login manager: it resumes the login saved from the last session.
 */
public class AutoLoginHelper {
    private final LoginManager loginManager;

    public AutoLoginHelper(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    public void autoLogin(Activity activity, ResponseCallback<Map<String, String>> callback) {
        LogHelper.d("AutoLoginHelper", "autoLogin with " + loginManager.getClass().getSimpleName());
        loginManager.autoLoginWithCache(activity, callback);
    }
}
