/*
 * A mutable holder for one IP's connect record: who it is for, when it was last updated, its
 * success and failure tallies with their latest times, and a score. It has no logic of its own.
 */
package com.lanrato.riversdk.dnsmodel;

/**
 * The connect statistics of one IP of a host on one date (yyyy_MM_dd), and its score.
 */
public class IpConnectInfo {
    /**
     * Every field starts at null or zero until its setter is called.
     */
    private String host;
    private String ip;
    private String date;
    private long updateTime;
    /**
     * The counts and their last times are set independently; setting a count does not touch its
     * time, and nothing keeps them consistent.
     */
    private int successCount;
    private long lastSuccessTime;
    private int failCount;
    private long lastFailTime;
    /**
     * The score is stored as given and never worked out from the counts here.
     */
    private int score;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public long getLastSuccessTime() {
        return lastSuccessTime;
    }

    public void setLastSuccessTime(long lastSuccessTime) {
        this.lastSuccessTime = lastSuccessTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public long getLastFailTime() {
        return lastFailTime;
    }

    public void setLastFailTime(long lastFailTime) {
        this.lastFailTime = lastFailTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
