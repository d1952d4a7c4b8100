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

    public String getStringData(String key) {
        return data.getString(key);
    }
}
