package com.lanrato.riversdk.core.login.model;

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
