package com.lanrato.riversdk.global.privacy.model;

/**
 * One protocol page of the startup config's PROTOCOL_POPUP: its URL, whether the player is in the
 * EU and whether the page was already agreed.
 */
public class ProtocolRuleConfig {
    private int isEU;
    private int isAgreed;
    private String protocolUrl = "";

    public ProtocolRuleConfig(int isEU, int isAgreed, String protocolUrl) {
        this.isEU = isEU;
        this.isAgreed = isAgreed;
        this.protocolUrl = protocolUrl;
    }

    public int isEU() {
        return isEU;
    }

    public int isAgreed() {
        return isAgreed;
    }

    public String getProtocolUrl() {
        return protocolUrl == null ? "" : protocolUrl;
    }
}
