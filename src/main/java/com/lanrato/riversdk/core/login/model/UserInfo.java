/*
 * Holds one saved account as a username and password pair, both fixed at construction and only
 * readable afterwards through the getters.
 */
package com.lanrato.riversdk.core.login.model;

/**
 * An account saved on this device.
 */
public class UserInfo {
    private final String username;
    private final String password;

    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
