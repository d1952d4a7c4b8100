/*
 * Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): its share and request screens. A
 * screen shows only with an account signed in; the player then sends it, or closes it when
 * cancelling.
 */
package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public abstract class FacebookDialog<CONTENT, RESULT> {
    private static int sent;
    private FacebookCallback<RESULT> callback;

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        this.callback = callback;
    }

    /** Shows when an account is signed in. */
    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.signIn() != null;
    }

    public void show(final CONTENT content) {
        final boolean cancel = FacebookSdk.isCancelling();
        final AccessToken token = AccessToken.getCurrentAccessToken();
        final int number = ++sent;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException("not logged in to Facebook"));
                } else {
                    callback.onSuccess(result(content, token.getUserId() + "_" + number));
                }
            }
        });
    }

    /** What the screen answers for the content; id names the post or request. */
    protected abstract RESULT result(CONTENT content, String id);
}
