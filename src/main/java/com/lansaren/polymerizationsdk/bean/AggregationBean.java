/*
 * Serializable holder for one role's game state and one purchase request: server, role identity
 * and levels, VIP level, diamonds, castle level, product ids, order id, remark and a purchase
 * type. Values are set either all at once through the full constructor or one by one through
 * setters, and none is validated. No serialVersionUID is declared, so Java derives one from the
 * class layout. Adding, removing or retyping a field therefore makes older serialized copies
 * unreadable.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;

public class AggregationBean implements Serializable {


    /**
     * Every field but purchaseType is a String, so numeric-looking values such as levels and
     * diamonds are kept exactly as the caller formatted them and are never parsed.
     */
    private String serverCode;

    private String roleId;

    private String roleName;

    private String roleLevel;

    private String vipLevel;

    private String diamonds;

    private String castleLevel;

    private String serverId;

    /**
     * productId and cpProductId are stored separately and nothing here relates them; the same
     * holds for cpOrderId.
     */
    private String productId;

    private String cpOrderId;

    private String cpProductId;

    private String remark;

    /**
     * No range is checked; it stays 0 when the no-argument constructor is used and no setter is
     * called.
     */
    private int purchaseType;

    public String getCastleLevel() {
        return castleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setCastleLevel(String castleLevel) {
        this.castleLevel = castleLevel;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside quotes. For example, a bean with only roleId
        // set to 7 prints AggregationBean{serverCode='null', roleId='7', and so on, ending in
        // purchaseType=0}.
        return "AggregationBean{" +
                "serverCode='" + serverCode + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", diamonds='" + diamonds + '\'' +
                ", castleLevel='" + castleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productId='" + productId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", remark='" + remark + '\'' +
                ", purchaseType=" + purchaseType +
                '}';
    }

    /**
     * Leaves every String field null and purchaseType at 0.
     */
    public AggregationBean() {
    }

    /**
     * Parameters follow the field declaration order. Swapping two adjacent String arguments, such
     * as roleLevel and vipLevel, still compiles but stores each value in the other's field.
     */
    public AggregationBean(String serverCode, String roleId, String roleName, String roleLevel, String vipLevel, String diamonds, String castleLevel, String serverId, String productId, String cpOrderId, String cpProductId, String remark, int purchaseType) {
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }
}
