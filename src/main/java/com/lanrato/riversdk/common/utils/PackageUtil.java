package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * The app's package.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
