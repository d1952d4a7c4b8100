/*
 * One in-game Facebook friend as the platform SDK lists it: Facebook id, name and picture URL.
 * Filled and written by Gson only.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;

public class FBFriendBean implements Serializable {

    private String fbid;

    private String name;

    private String picture;
}
