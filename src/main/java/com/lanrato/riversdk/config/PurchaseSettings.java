package com.lanrato.riversdk.config;

/**
 * How long product details stay in the product cache, in memory and in the file.
 */
public class PurchaseSettings {
    private boolean memoryCacheEnabled = true;
    private boolean fileCacheEnabled = true;
    private long memoryExpireTime = 60 * 60 * 1000L;
    private long fileExpireTime = 24 * 60 * 60 * 1000L;

    public boolean isCacheEnabled() {
        return memoryCacheEnabled || fileCacheEnabled;
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public boolean isFileCacheEnabled() {
        return fileCacheEnabled;
    }

    public long getMemoryExpireTime() {
        return memoryExpireTime;
    }

    public long getFileExpireTime() {
        return fileExpireTime;
    }
}
