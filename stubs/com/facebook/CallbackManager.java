/*
 * Stand-in for Facebook's SDK (see FacebookSdk): the host's activity results go through it. The
 * result of the login's screen answers the login registered on this manager; the share and
 * request screens answer at once, so no result of theirs waits here.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return requestCode == LoginManager.REQUEST_CODE && LoginManager.getInstance().onActivityResult(this, resultCode);
                }
            };
        }
    }
}
