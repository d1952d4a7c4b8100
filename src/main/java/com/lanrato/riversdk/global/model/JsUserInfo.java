/*
 * The six identity fields are fixed in the constructor, and the two consent fields are set later.
 * There are no getters, so the values leave only through code that reads fields directly.
 */
package com.lanrato.riversdk.global.model;

/**
 * The player as a page sees it.
 */
public class JsUserInfo {
    private final String gameId;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String userId;
    private final String loginAccount;
    /**
     * Both consent values stay null until their setters are called.
     */
    private String consentType;
    private String consentMode;

    public JsUserInfo(String gameId, String serverId, String roleId, String roleName, String userId, String loginAccount) {
        this.gameId = gameId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    public void setConsentType(String consentType) {
        this.consentType = consentType;
    }

    public void setConsentMode(String consentMode) {
        this.consentMode = consentMode;
    }
}
