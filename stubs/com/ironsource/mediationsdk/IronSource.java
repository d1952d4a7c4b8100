/*
 * Plain stand-in for IronSource's mediation SDK (an ad service, not rebuilt here). It takes the
 * lifecycle calls that the plug-in layer forwards and only logs them.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {
    private static final String TAG = "IronSource";

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }
}
