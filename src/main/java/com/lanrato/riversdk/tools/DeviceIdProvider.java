package com.lanrato.riversdk.tools;

import android.content.Context;
import android.provider.Settings;

import com.lanrato.riversdk.util.StringUtils;

import java.util.UUID;

/**
 * Makes the id a guest logs in with: from the device's Android id, or random when it has none.
 */
public class DeviceIdProvider {
    private final Context context;

    public DeviceIdProvider(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return StringUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }
}
