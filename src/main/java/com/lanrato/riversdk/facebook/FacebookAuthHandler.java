/*
 * Connects the SDK's login calls to a Facebook wrapper. The type decides the action: 1 logs out at
 * once, and any other type starts a login. Flags in the extras choose how that login runs. On
 * success the access token is stored as the platform token before the result goes on to the
 * caller. Cancel and failure are passed through unchanged.
 */
package com.lanrato.riversdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.result.ResultCallback;

/**
 * Facebook's sign-in component, registered at its auth route: type 0 logs in ("userId",
 * "accessToken", and the profile when the extras ask for it), 1 logs out, 2 reads the profile.
 */
public class FacebookAuthHandler extends AuthHandler {
    private final FacebookWrapper facebook = new FacebookWrapper();

    @Override
    public void preload(Context context, PlatformInfo.PlatformConfig config, ResultCallback<Integer> listener) {
        // Preloading is just init, then reports 1 to the listener straight away without waiting
        // for anything else.
        init(context);
        if (listener != null) {
            listener.onSuccess(1);
        }
    }

    @Override
    public void init(Context context) {
        facebook.init(context);
    }

    @Override
    public String getName() {
        return "FacebookAuth";
    }

    @Override
    public void login(Activity activity, PlatformInfo.PlatformConfig config, int type, ResultCallback<Bundle> listener) {
        // Bundle.EMPTY makes every flag read below fall back to false.
        login(activity, config, type, Bundle.EMPTY, listener);
    }

    @Override
    public void login(Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle extra,
                      final ResultCallback<Bundle> listener) {
        // Logout does not wait on the wrapper; it reports success with code "1" as soon as logout
        // returns.
        if (type == 1) {
            facebook.logout();
            Bundle result = new Bundle();
            result.putString("code", "1");
            listener.onSuccess(result);
            return;
        }
        // Type 2 always asks for the profile. Any other login type asks for it only when
        // FB_LOGIN_WITH_USERINFO is set. For example, type 0 with empty extras gives userInfo
        // false.
        boolean userInfo = type == 2 || extra.getBoolean("FB_LOGIN_WITH_USERINFO", false);
        // The same userInfo value is passed both as the second and as the fifth argument.
        facebook.login(activity, userInfo, 0, extra.getBoolean("FB_EXTEND_PERMISSIONS", false), userInfo,
                extra.getBoolean("FB_APP_TYPE_GAMING", false), new FacebookWrapper.ResultCallback<Bundle>() {
                    @Override
                    public void onSuccess(Bundle result) {
                        // The token is saved before the caller hears of success, so the caller can
                        // already read it when its callback runs.
                        SDKInformation.getInstance().setPlatformToken(result.getString(FacebookWrapper.KEY_ACCESS_TOKEN));
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        listener.onFailure(code, errorMsg);
                    }
                });
    }

    @Override
    public void attach(Context context) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the activity result on to the wrapper, which a login that goes through another
        // activity relies on to finish.
        facebook.onActivityResult(requestCode, resultCode, data);
    }
}
