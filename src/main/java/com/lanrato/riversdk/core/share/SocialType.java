package com.lanrato.riversdk.core.share;

/**
 * Where a share goes: the system's share sheet, Naver Cafe or VK.
 */
public enum SocialType {
    SYSTEM, NAVER, VK;

    /** The type named by the page ("naver", "vk", ...); any other name shares through the sheet. */
    public static SocialType toSocialType(String type) {
        for (SocialType socialType : values()) {
            if (socialType.name().equalsIgnoreCase(type)) {
                return socialType;
            }
        }
        return SYSTEM;
    }
}
