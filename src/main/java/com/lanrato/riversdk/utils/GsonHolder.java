/*
 * Creates one Gson when the class loads and hands that same instance to every caller.
 */
package com.lanrato.riversdk.utils;

import com.google.gson.Gson;

/**
 * The SDK's one Gson.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
