package com.lanrato.riversdk.storage;

import android.content.Context;

import com.lanrato.riversdk.util.PrefsHelper;

/**
 * The push area's stored data.
 */
public class StorageHelper {
    private static final String SP_FILE = "RIVERSDK_PUSH_SP";
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    /** The cached push data; "" clears it (logout, account switch). */
    public void saveString(Context context, String value) {
        PrefsHelper.INSTANCE.set(context, SP_FILE, "cached_data", value);
    }
}
