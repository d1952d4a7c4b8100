package com.lanrato.riversdk.global.model;

/**
 * One platform's bind row for the page: its type, bind status and bound name.
 */
public class PlatBindInfo {
    private final String type;
    private final String bindStatus;
    private final String name;

    public PlatBindInfo(String type, String bindStatus, String name) {
        this.type = type;
        this.bindStatus = bindStatus;
        this.name = name;
    }
}
