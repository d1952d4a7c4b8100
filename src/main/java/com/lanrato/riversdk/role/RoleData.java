/*
 * Holds the role and server the game reported, as strings, with getters only. The constructor sets
 * role id, name, level and server id; the other three fields start null.
 */
package com.lanrato.riversdk.role;

/**
 * The role and server the game reported.
 */
public class RoleData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String castleLevel;
    private String vipLevel;
    private String diamonds;

    /**
     * Values are stored exactly as passed, with no check for null or empty.
     */
    public RoleData(String roleId, String roleName, String roleLevel, String serverId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getCastleLevel() {
        return castleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getDiamonds() {
        return diamonds;
    }
}
