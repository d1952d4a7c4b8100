/*
 * Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): the login. The device's account
 * grants the permissions asked for, on top of those it granted before; with no account the login
 * fails, and a cancelling player cancels it.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> answer = callback;
        final String[] account = FacebookSdk.signIn();
        final Set<String> granted = new HashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    answer.onError(new FacebookAuthorizationException("no Facebook account on the device"));
                } else if (account.length == 0) {
                    answer.onCancel();
                } else {
                    AccessToken old = AccessToken.getCurrentAccessToken();
                    if (old != null && old.getUserId().equals(account[0])) {
                        granted.addAll(old.getPermissions());
                    }
                    AccessToken token = FacebookSdk.newToken(account[0], granted,
                            new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
                    AccessToken.setCurrentAccessToken(token);
                    answer.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
