/*
 * Immutable carrier for the share panel: the content fields and the callback are set once in the
 * constructor and read directly as public finals.
 */
package com.lanrato.riversdk.sharepanel;

import android.net.Uri;

import com.lanrato.riversdk.sharecallback.SharePanelCallback;

/**
 * What the share panel shares, and who hears the outcome.
 */
public class SharePanelData {
    public final String text;
    public final String link;
    public final String imageUrl;
    /**
     * Local image kept beside imageUrl; the constructor checks neither, so either may be null.
     */
    public final Uri imageUri;
    public final SharePanelCallback callback;

    public SharePanelData(String text, String link, String imageUrl, Uri imageUri, SharePanelCallback callback) {
        this.text = text;
        this.link = link;
        this.imageUrl = imageUrl;
        this.imageUri = imageUri;
        this.callback = callback;
    }
}
