/*
 * Maps each supported platform to a client that hands shares to that platform's app by its package
 * name.
 */
package com.lanrato.riversdk.shareclient;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * The share client of each platform the SDK shares to.
 */
public class ShareClientFactory {

    /**
     * Builds a new client on every call; a platform without a case throws
     * IllegalArgumentException.
     */
    public ShareClient create(PlatformInfo.Platform platform) {
        switch (platform) {
            case NAVER:
                return new AppShareClient("com.nhn.android.navercafe", "Naver Cafe");
            case VK:
                return new AppShareClient("com.vkontakte.android", "VK");
            default:
                throw new IllegalArgumentException("no share client for " + platform);
        }
    }
}
