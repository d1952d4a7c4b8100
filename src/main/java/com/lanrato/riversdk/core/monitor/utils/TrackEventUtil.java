package com.lanrato.riversdk.core.monitor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the parameters of tracked events.
 */
public final class TrackEventUtil {
    private TrackEventUtil() {
    }

    /** A new, empty parameter map for one event. */
    public static Map<String, Object> getSuitableMap() {
        return new HashMap<>();
    }
}
