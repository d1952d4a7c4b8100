package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * The session of the player who is logged in.
 */
public class UserInformation {
    private static final UserInformation INSTANCE = new UserInformation();

    private String userId;
    private String loginAccount;
    private volatile String appLanguage;
    private volatile int appLocale;
    private volatile String roleId;
    private volatile String serverId;
    private volatile String roleLevel;
    private volatile String roleName;
    private volatile String dmaType;
    private volatile String dmaStatus;
    private volatile String gameToken;
    private volatile String loginTimeStamp;
    private volatile UserType curUserType;
    private volatile String thirdPlatform;
    private volatile String vipLevel;
    private volatile String diamonds;
    private volatile String castleLevel;

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /** The game token and the login time of the session the server gave. */
    public void setSession(String gameToken, String loginTimeStamp) {
        this.gameToken = gameToken;
        this.loginTimeStamp = loginTimeStamp;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getLoginTimeStamp() {
        return loginTimeStamp;
    }

    /** The SDK's language tag, such as "en-US" or "ko-KR". */
    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    /** The locale id chosen for the app; 0 when none was. */
    public int getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(int appLocale) {
        this.appLocale = appLocale;
    }

    public boolean getLoginStatus() {
        return userId != null && !userId.isEmpty();
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    /** How the DMA consent was given: "1" the SDK's page, "2" AdMob's form. */
    public String getDMAType() {
        return dmaType;
    }

    public void setDMAType(String dmaType) {
        this.dmaType = dmaType;
    }

    public String getDMAStatus() {
        return dmaStatus;
    }

    public void setDMAStatus(String dmaStatus) {
        this.dmaStatus = dmaStatus;
    }

    /** The login a reply of the server names: its user id and account. */
    public void setLogin(String userId, String loginAccount) {
        this.userId = userId;
        this.loginAccount = loginAccount;
    }

    /** The type of the login in progress or done. */
    public UserType getCurUserType() {
        return curUserType;
    }

    public void setCurUserType(UserType curUserType) {
        this.curUserType = curUserType;
    }

    /** The platform of the last login request: "mac", "fb", "google", "dmm", ... */
    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    /** The role the game reported on entering a server. */
    public void setRole(String serverId, String roleId, String roleName, String roleLevel, String vipLevel,
                        String diamonds, String castleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getCastleLevel() {
        return castleLevel;
    }

    /** 1 when the account pre-registered for the game, else 0; nothing records a pre-registration yet. */
    public int getPreRegisterStatus(String uid) {
        return 0;
    }

    /** Forgets the logged-in player and the role. */
    public void resetUserInformation() {
        setLogin(null, null);
        setRole(null, null, null, null, null, null, null);
        curUserType = null;
    }
}
