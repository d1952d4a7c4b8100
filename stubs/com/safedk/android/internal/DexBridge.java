/*
 * Plain stand-in for SafeDK's DexBridge (an ad-monitoring service, not rebuilt here): the hook
 * that runs before the Application's onCreate only logs.
 */
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
