package com.lanrato.riversdk.core.model;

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

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginAccount() {
        return loginAccount;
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
}
