package com.lanrato.riversdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/**
 * Helpers shared by the SDK's requests and views.
 */
public final class ActivityUtils {
    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isValid(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isValid(activity);
    }

    /** Dismisses the dialog if it shows. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the game's current activity and the task it runs in. */
    public static void finishAll() {
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    /** Leaves the game: its activities close. */
    public static void exitApp() {
        finishAll();
    }

    private ActivityUtils() {
    }

    /** The request time stamp: seconds since the epoch. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
