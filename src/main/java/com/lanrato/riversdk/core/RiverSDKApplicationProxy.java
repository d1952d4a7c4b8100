package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Holds the game's Application and follows its activities, so that SDK parts without an
 * Activity at hand can reach the context and the activity in front.
 */
public final class RiverSDKApplicationProxy {
    private static Application application;
    private static Activity currentActivity;

    private RiverSDKApplicationProxy() {
    }

    /**
     * Called with the game's Application; later calls with the same one change nothing.
     */
    public static synchronized void init(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** A step of the SDK's session (3: the player logged out); no part of the SDK listens yet. */
    public static void dispatchSDKLifecycleCallbacks(int state) {
        LogHelper.i("RiverSDKApplicationProxy", "SDK lifecycle " + state);
    }
}
