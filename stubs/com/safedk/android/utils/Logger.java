/*
 * Plain stand-in for SafeDK's Logger (SafeDK, an ad-monitoring service, is not served): writes the
 * marker lines to the log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
