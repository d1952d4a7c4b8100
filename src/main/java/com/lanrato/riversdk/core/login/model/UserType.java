package com.lanrato.riversdk.core.login.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * The kind of account a user signed in with; its name is what is stored and sent.
 */
public enum UserType {
    NULL_TYPE,
    ANYNOMOUS_TYPE,
    NORMAL_TYPE,
    MIGRATE_CODE,
    DMM_TYPE,
    GOOGLE_CREDENTIAL,
    FACEBOOK_TYPE,
    GOOGLE_TYPE,
    TWITTER_TYPE,
    LINE_TYPE,
    NAVER_TYPE,
    HUAWEI_TYPE,
    VK_TYPE,
    EMAIL_TYPE,
    PHONE_TYPE;

    /** The stored name, as toUserType reads it back. */
    public String getName() {
        return name();
    }

    /** The platform that signs this type in, or null for the SDK's own accounts. */
    public PlatformInfo.Platform getPlatform() {
        switch (this) {
            case GOOGLE_CREDENTIAL:
                return PlatformInfo.Platform.GOOGLE_CREDENTIAL;
            case GOOGLE_TYPE:
                return PlatformInfo.Platform.GOOGLEPLAY;
            case FACEBOOK_TYPE:
                return PlatformInfo.Platform.FACEBOOK;
            case TWITTER_TYPE:
                return PlatformInfo.Platform.TWITTER;
            case LINE_TYPE:
                return PlatformInfo.Platform.LINE;
            case NAVER_TYPE:
                return PlatformInfo.Platform.NAVER;
            case HUAWEI_TYPE:
                return PlatformInfo.Platform.HUAWEI;
            case VK_TYPE:
                return PlatformInfo.Platform.VK;
            case DMM_TYPE:
                return PlatformInfo.Platform.DMM;
            default:
                return null;
        }
    }

    /**
     * The type stored under this name, or null for an unknown or empty one.
     */
    public static UserType toUserType(String name) {
        for (UserType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
