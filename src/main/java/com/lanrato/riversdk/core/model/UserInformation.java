package com.lanrato.riversdk.core.model;

/**
 * The session of the player who is logged in.
 */
public class UserInformation {
    private static final UserInformation INSTANCE = new UserInformation();

    private String userId;
    private String loginAccount;

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }
}
