/*
 * Serializable holder for an fb name, picture, id, access token and friend list. It exposes only
 * setters, and the private fields are never read within the class.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;
import java.util.List;

public class FBInfoBean implements Serializable {
    
    
    private String fb_name;
   
    private String fb_picture;
       
    private String fb_id;
    
    
    private String fb_accessToken;

   
    /**
     * The list is stored by reference. Serializing the bean throws NotSerializableException unless
     * the list implementation and every FBFriendBean in it are serializable.
     */
    private List<FBFriendBean> friendsInfo;


    public void setFb_accessToken(String fb_accessToken) {
        this.fb_accessToken = fb_accessToken;
    }

    public void setFb_id(String fb_id) {
        this.fb_id = fb_id;
    }

    public void setFb_name(String fb_name) {
        this.fb_name = fb_name;
    }

    public void setFb_picture(String fb_picture) {
        this.fb_picture = fb_picture;
    }

    public void setFriendsInfo(List<FBFriendBean> friendsInfo) {
        this.friendsInfo = friendsInfo;
    }
}
