package com.lanrato.riversdk.sharemodel;

import android.net.Uri;

/**
 * What a share sends: the text, a title, the image (a URL, or a local Uri) and a link.
 */
public class ShareParams {
    private final String text;
    private final String title;
    private final String imageUrl;
    private final String linkUrl;
    private final Uri imageUri;

    public ShareParams(String text, String title, String imageUrl, String linkUrl, Uri imageUri) {
        this.text = text;
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.imageUri = imageUri;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
