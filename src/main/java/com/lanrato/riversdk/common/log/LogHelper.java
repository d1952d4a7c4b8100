/*
 * Writes every SDK log line under the single Android tag "RiverSDK" and puts the caller's tag in
 * front of the message as "tag: msg", so the lines can be filtered by one tag and still told
 * apart.
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * The platform SDK's log lines, written under "RiverSDK" with the caller's tag.
 */
public final class LogHelper {
    private static final String TAG = "RiverSDK";

    private LogHelper() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    /**
     * These overloads write the message with no caller prefix.
     */
    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The throwable's toString goes into the message, and its stack trace follows it.
     */
    public static void exception(String tag, Throwable t) {
        Log.e(TAG, tag + ": " + t, t);
    }
}
