package com.lanrato.riversdk.util;

import com.lanrato.riversdk.utils.GsonHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe string tests and text for log lines.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** JSON text of the object for logs: JSON objects as they are, others through Gson. */
    public static String toJsonString(Object o) {
        return o instanceof JSONObject ? o.toString() : GsonHolder.getGson().toJson(o);
    }

    /** True for a non-empty run of digits. */
    public static boolean isNumeric(String s) {
        return isNotEmpty(s) && s.matches("\\d+");
    }

    public static String safeToString(Object o) {
        return valueOf(o);
    }

    public static String toLogString(Object o) {
        return valueOf(o);
    }

    /** The object's text, or "" for null. */
    public static String valueOf(Object o) {
        return o == null ? "" : o.toString();
    }

    /** The JSON indented for the log. */
    public static String formatJson(JSONObject json) {
        try {
            return json == null ? "null" : json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }
}
