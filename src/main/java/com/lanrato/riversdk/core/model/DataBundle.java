package com.lanrato.riversdk.core.model;

import android.os.Bundle;

/**
 * Typed key and value data over a Bundle; the SDK's configs are held in one.
 */
public class DataBundle {
    private final Bundle data = new Bundle();

    public void putStringData(String key, String value) {
        data.putString(key, value);
    }

    public void putIntData(String key, int value) {
        data.putInt(key, value);
    }

    public void putBoolData(String key, boolean value) {
        data.putString(key, String.valueOf(value));
    }

    public String getStringData(String key) {
        return data.getString(key);
    }

    public String getStringData(String key, String defaultValue) {
        return data.getString(key, defaultValue);
    }

    /** True for the text "true" (any case); the default when the key is absent. */
    public boolean getBoolData(String key, boolean defaultValue) {
        String value = data.getString(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public Bundle getData() {
        return data;
    }
}
