/*
 * Holds one purchase request as plain fields with accessors: the store product, the game's own
 * product and order ids, the role and server it is bought for, account ids and the store platform.
 * It is Serializable with no serialVersionUID declared, so Java derives one from the class's
 * shape. Adding or removing a field changes that id, and instances serialized before the change
 * can no longer be read back.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;

/**
 * One purchase request of the game: the product, the game's order and role, and the store it is
 * paid in.
 */
public class PurchaseInfo implements Serializable {
    /**
     * An int whose meaning is set by the callers that fill it, not by this class.
     */
    private int purchaseType;
    private String productId;
    private String cpProductId;
    private String cpOrderId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String remark;
    private String loginAccount;
    private String userId;
    private String tagCurrency;
    /**
     * tagCurrency, tagMoney and productDesc have getters only, and nothing in this class assigns
     * them, so they read null unless they are filled outside these accessors.
     */
    private String tagMoney;
    private String productDesc;
    private String channelSource;
    private String activityId;
    private String tcaActionId;
    /**
     * A string flag, not a boolean. It is "0" until something changes it, but the class has no
     * setter for it, and its getter isReward() returns this String.
     */
    private String isReward = "0";
    private PlatformInfo.Platform platform;

    public int getPurchaseType() { return purchaseType; }
    public void setPurchaseType(int purchaseType) { this.purchaseType = purchaseType; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getCpProductId() { return cpProductId; }
    public void setCpProductId(String cpProductId) { this.cpProductId = cpProductId; }
    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getLoginAccount() { return loginAccount; }
    public void setLoginAccount(String loginAccount) { this.loginAccount = loginAccount; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTagCurrency() { return tagCurrency; }
    public String getTagMoney() { return tagMoney; }
    public String getProductDesc() { return productDesc; }
    public String getChannelSource() { return channelSource; }
    public void setChannelSource(String channelSource) { this.channelSource = channelSource; }
    public String isReward() { return isReward; }
    public PlatformInfo.Platform getPlatform() { return platform; }
    public void setPlatform(PlatformInfo.Platform platform) { this.platform = platform; }

    /**
     * Only productId, cpOrderId and platform go into the text, so role, account and user fields
     * stay out of any log that prints this object.
     */
    @Override
    public String toString() {
        return "PurchaseInfo{productId=" + productId + ", cpOrderId=" + cpOrderId + ", platform=" + platform + "}";
    }

    public String getActivityId() { return activityId; }
    public void setActivityId(String activityId) { this.activityId = activityId; }
    public String getTcaActionId() { return tcaActionId; }
    public void setTcaActionId(String tcaActionId) { this.tcaActionId = tcaActionId; }
}
