/*
 * Abstract sign-in component that each platform implements. preload answers with an Integer
 * through its callback, and init and attach take only a Context. Both login overloads act on an
 * Activity with the platform's config and report a Bundle. onActivityResult receives the activity
 * result for the handler to use.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.result.ResultCallback;

/**
 * A platform's sign-in component, found by its auth route. login's type: 0 sign in, 1 sign out,
 * 2 the profile.
 */
public abstract class AuthHandler implements ComponentHandler {
    public abstract void preload(Context context, PlatformInfo.PlatformConfig config, ResultCallback<Integer> listener);

    public abstract void init(Context context);

    public abstract String getName();

    public abstract void login(Activity activity, PlatformInfo.PlatformConfig config, int type,
                               ResultCallback<Bundle> listener);

    /**
     * Same as the login above, with an extra Bundle added to the arguments.
     */
    public abstract void login(Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle extra,
                               ResultCallback<Bundle> listener);

    public abstract void attach(Context context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
