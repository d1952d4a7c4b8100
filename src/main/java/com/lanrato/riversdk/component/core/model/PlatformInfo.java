package com.lanrato.riversdk.component.core.model;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The platforms the SDK can work with, and each one's settings.
 */
public class PlatformInfo {

    public enum Platform {
        GOOGLE_CREDENTIAL, GOOGLEPLAY, FACEBOOK, NAVER, ONESTORE, AMAZON, TWITTER, HUAWEI, LINE, KAKAO, DMM, VK,
        SAMSUNG, APTOIDE, GOOGLE_PLAY_GAME;

        /** The platform's name as the publishing settings write it, e.g. "googleplay". */
        public String publishPlatform() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** A platform's keys; the platform can be used once its app id is set. */
    public static class PlatformConfig {
        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public boolean isConfigured() {
            return appId != null && appId.length() > 0;
        }
    }

    /** The login and social settings of each platform. */
    public static final Map<Platform, PlatformConfig> configs = newConfigs();

    /** The store settings of each platform. */
    public static final Map<Platform, PlatformConfig> purchaseConfigs = newConfigs();

    /** Sets VK's app id. */
    public static void configure(int vkAppId) {
        configs.get(Platform.VK).appId = String.valueOf(vkAppId);
    }

    /**
     * Sets Naver's keys: its client id is the app id. The lounge id, secret and app name are for
     * Naver's own sign-in; a share hands its content to the Naver Cafe app and needs none of them.
     */
    public static void configure(String loungeId, String clientId, String clientSecret, String appName) {
        configs.get(Platform.NAVER).appId = clientId;
    }

    private static Map<Platform, PlatformConfig> newConfigs() {
        Map<Platform, PlatformConfig> map = new EnumMap<>(Platform.class);
        for (Platform platform : Platform.values()) {
            map.put(platform, new PlatformConfig());
        }
        return map;
    }
}
