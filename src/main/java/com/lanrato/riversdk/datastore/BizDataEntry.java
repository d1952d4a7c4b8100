/*
 * Holds one reported event (type, timestamp, user, server, role and payload) and its consume
 * status, the shape DataEntryDao writes to and reads back from the failed-report table.
 */
package com.lanrato.riversdk.datastore;

public class BizDataEntry implements Comparable<BizDataEntry> {
    /**
     * 游戏启动时上报
     */
    public static final String STARTUP = "startup";
    /**
     * 游戏登录时上报
     */
    public static final String LOGIN = "login";
    /**
     * 游戏创建角色时上报
     */
    public static final String CREATE_CHARACTER = "createCharacter";
    /**
     * 游戏进入游戏时上报
     */
    public static final String ENTER_SERVER = "enterServer";

    private String eventType;

    /**
     * Kept as a String; DataEntryDao orders, keys and updates rows by this value, so entries with
     * equal timestamps land on the same key there.
     */
    private String timestamp;

    private String userId;

    private String roleId;

    private String serverId;

    private String data;

    /**
     * 0 means not yet consumed: DataEntryDao loads only status-0 rows, and updateBizEntryStatus
     * sets them to 1.
     */
    private int consumeStatus = 0;

    public void setData(String data) {
        this.data = data;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public int getConsumeStatus() {
        return this.consumeStatus;
    }

    public String getData() {
        return this.data;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId(){
        return this.serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConsumeStatus(int status) {
        this.consumeStatus = status;
    }

    /**
     * Returns 0 for every pair, so all entries compare equal and a stable sort keeps them in input
     * order.
     */
    @Override
    public int compareTo(BizDataEntry other) {
        return 0;
    }

}
