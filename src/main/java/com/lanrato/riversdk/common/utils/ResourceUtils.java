package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so that the host app's package holds them.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The string with this name, or "" when the app has none. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    /** A view id. */
    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getIntegerId(Context context, String name) {
        return getId(context, name, "integer");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    /** The attributes of a declare-styleable, from the app's R; empty when it has none. */
    public static int[] getStyleableArray(Context context, String name) {
        Object value = getStyleable(context, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /** An attribute's index in its declare-styleable ("Styleable_attr"), or -1. */
    public static int getStyleableId(Context context, String name) {
        Object value = getStyleable(context, name);
        return value instanceof Integer ? (Integer) value : -1;
    }

    private static Object getStyleable(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id, formatArgs);
    }
}
