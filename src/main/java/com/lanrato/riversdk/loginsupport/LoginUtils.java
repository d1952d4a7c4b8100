package com.lanrato.riversdk.loginsupport;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.result.ResultCallback;

import java.util.Map;

/**
 * Helpers of the platform logins.
 */
public final class LoginUtils {
    private LoginUtils() {
    }

    /** The platform types a login session can be logged out of: Facebook and Google. */
    public static boolean isSupportedType(UserType userType) {
        return userType == UserType.FACEBOOK_TYPE || userType == UserType.GOOGLE_TYPE;
    }

    /**
     * A platform's account step that only its success continues; a failure, an error or a cancel
     * goes to the login's callback as a failure.
     */
    public abstract static class BaseLoginCallback implements ResultCallback<Bundle> {
        private final Context context;
        private final ResponseCallback<Map<String, String>> callback;

        public BaseLoginCallback(Context context, ResponseCallback<Map<String, String>> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, String msg) {
            if (callback != null) {
                callback.onFailure(code, msg);
            }
        }

        @Override
        public void onError(int code, String msg, Map<String, String> params) {
            onFailure(code, msg);
        }

        @Override
        public void onCancel() {
            onFailure(-1, ResourceUtils.getString(context, "r1_user_cancel"));
        }
    }
}
