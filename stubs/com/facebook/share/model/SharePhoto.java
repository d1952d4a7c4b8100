/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): a photo to share. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only an image URL; Facebook's also takes a bitmap and caption.
 */
public class SharePhoto {
    private final Uri imageUrl;

    SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
