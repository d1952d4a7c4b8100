package com.lanrato.riversdk.settings;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.config.CloudSettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpCloudSettingsStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreReadBackByType() {
        CloudSettingsStore writer = new SpCloudSettingsStore();
        writer.setBool(context, CloudSettingsKeys.RIVERSDK_OPEN_PRODUCT_CACHE, true);
        writer.setInt(context, CloudSettingsKeys.RIVERSDK_SECURITY_LEVEL, 2);
        writer.setLong(context, CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME, 600000L);
        writer.setString(context, CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "en");
        Bundle bundle = new Bundle();
        bundle.putBoolean(CloudSettingsKeys.RIVERSDK_SHOW_SDK_LOGO, false);
        bundle.putInt(CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, 15);
        bundle.putLong(CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME, 86400000L);
        bundle.putString(CloudSettingsKeys.RIVERSDK_USER_MODE, "3");
        writer.setBundle(context, bundle);

        CloudSettingsStore reader = new SpCloudSettingsStore();
        assertTrue(reader.getBool(context, CloudSettingsKeys.RIVERSDK_OPEN_PRODUCT_CACHE, false));
        assertEquals(2, reader.getInt(context, CloudSettingsKeys.RIVERSDK_SECURITY_LEVEL, 0));
        assertEquals(600000L, reader.getLong(context, CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME, 0L));
        assertEquals("en", reader.getString(context, CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, ""));
        assertFalse(reader.getBool(context, CloudSettingsKeys.RIVERSDK_SHOW_SDK_LOGO, true));
        assertEquals(15, reader.getInt(context, CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, 0));
        assertEquals(86400000L, reader.getLong(context, CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME, 0L));
        assertEquals("3", reader.getString(context, CloudSettingsKeys.RIVERSDK_USER_MODE, ""));
    }

    @Test
    public void anAbsentSettingOrNoContextGivesTheDefault() {
        CloudSettingsStore store = new SpCloudSettingsStore();
        assertEquals("1", store.getString(context, CloudSettingsKeys.RIVERSDK_BRAND, "1"));
        store.setInt(null, CloudSettingsKeys.RIVERSDK_SECURITY_LEVEL, 5);
        assertEquals(7, store.getInt(null, CloudSettingsKeys.RIVERSDK_SECURITY_LEVEL, 7));
    }
}
