package com.lanrato.riversdk.util;

/**
 * Helpers shared by the SDK's requests and views.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The request time stamp: seconds since the epoch. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
