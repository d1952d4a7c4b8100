package com.lanrato.riversdk.user;

import com.lanrato.riversdk.util.StringUtils;

/**
 * The Google account a sign-in gave: its public data and the ID token.
 */
public class GoogleUserInfo {
    private final String displayName;
    private final String pictureUri;
    private final String id;
    private final String idToken;

    public GoogleUserInfo(String displayName, String pictureUri, String id, String idToken) {
        this.displayName = displayName;
        this.pictureUri = pictureUri;
        this.id = id;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    /** An account with an id and a token. */
    public boolean isValid() {
        return StringUtils.isNotEmpty(id) && StringUtils.isNotEmpty(idToken);
    }
}
