package com.lanrato.riversdk.core.webveiew.model;

/**
 * One resource the pages use, to keep on the device.
 */
public class CacheEntry {
    private String url;

    public String getUrl() {
        return url;
    }
}
