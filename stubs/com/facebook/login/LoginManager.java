/*
 * Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): the login. It opens Facebook's login
 * screen for a result and answers once the host hands that result to the CallbackManager the
 * login was registered on: a screen the player closed cancels; otherwise the device's account
 * grants the permissions asked for, on top of those it granted before, and with no account the
 * login fails.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    /** The request code of Facebook's login screen. */
    public static final int REQUEST_CODE = 0xfb01;
    private static final LoginManager INSTANCE = new LoginManager();
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;
    /** The permissions the open login screen asks for; null when none is open. */
    private Set<String> asked;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginBehavior(LoginBehavior behavior) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions",
                new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /** The result of the login's screen, handed on by the manager: false when no login waits there. */
    public boolean onActivityResult(CallbackManager manager, int resultCode) {
        if (manager != callbackManager || asked == null) {
            return false;
        }
        Set<String> granted = asked;
        asked = null;
        String[] account = resultCode == Activity.RESULT_OK ? FacebookSdk.signIn() : new String[0];
        if (account == null) {
            callback.onError(new FacebookAuthorizationException("no Facebook account on the device"));
        } else if (account.length == 0) {
            callback.onCancel();
        } else {
            AccessToken old = AccessToken.getCurrentAccessToken();
            if (old != null && old.getUserId().equals(account[0])) {
                granted.addAll(old.getPermissions());
            }
            AccessToken token = FacebookSdk.newToken(account[0], granted,
                    new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
