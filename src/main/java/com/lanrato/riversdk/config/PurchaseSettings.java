package com.lanrato.riversdk.config;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.settings.SpCloudSettingsStore;

/**
 * How long product details stay in the product cache, in memory and in the file, as the cloud
 * settings say (on, one hour and one day when they say nothing).
 */
public class PurchaseSettings {
    private final CloudSettingsStore store = new SpCloudSettingsStore();

    public boolean isCacheEnabled() {
        return store.getBool(RiverSDKApplicationProxy.getContext(), CloudSettingsKeys.RIVERSDK_OPEN_PRODUCT_CACHE, true);
    }

    public boolean isMemoryCacheEnabled() {
        return isCacheEnabled() && getMemoryExpireTime() > 0;
    }

    public boolean isFileCacheEnabled() {
        return isCacheEnabled() && getFileExpireTime() > 0;
    }

    public long getMemoryExpireTime() {
        return store.getLong(RiverSDKApplicationProxy.getContext(), CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_MEMO_EXPIRED_TIME,
                60 * 60 * 1000L);
    }

    public long getFileExpireTime() {
        return store.getLong(RiverSDKApplicationProxy.getContext(), CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME,
                24 * 60 * 60 * 1000L);
    }
}
