/*
 * Reads the current orientation from the context's resource configuration.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The screen's orientation.
 */
public final class DisPlayUtil {
    private DisPlayUtil() {
    }

    /**
     * Both checks return false when the configuration reports an undefined orientation.
     */
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
