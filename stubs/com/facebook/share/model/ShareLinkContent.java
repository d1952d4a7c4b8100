/* Stand-in for Facebook's SDK (see com.facebook.FacebookSdk): a link to share. */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps only the URL; Facebook's class also carries a quote and hashtag.
 */
public class ShareLinkContent {
    private final Uri contentUrl;

    ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
