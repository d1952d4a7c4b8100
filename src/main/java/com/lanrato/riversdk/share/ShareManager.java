/*
 * Picks a share implementation by social type and hands it the text, link and image. Naver and VK
 * have their own types; every other type uses the system share sheet. The callback goes on to that
 * share, which reports the result.
 */
package com.lanrato.riversdk.share;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;

/**
 * Starts a share on the platform the page asked for: Naver, VK, or else the system's share sheet.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    /**
     * A single shared instance; it holds no per-share state.
     */
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, SocialType socialType, String text, String link, Uri imageUri,
                      String imageUrl, SDKCallback callback) {
        LogHelper.d(TAG, "share socialType=" + socialType + " text=" + text + " link=" + link);
        SocialShare share;
        // Any SocialType other than NAVER or VK, present or future, falls to the system share.
        switch (socialType) {
            case NAVER:
                share = new NaverShare();
                break;
            case VK:
                share = new VkShare();
                break;
            default:
                share = new SystemShare();
                break;
        }
        // Both the local image Uri and the image URL are passed, so each share type can use
        // whichever it supports.
        share.shareWithImageAndLink(activity, text, imageUri, imageUrl, link, callback);
    }
}
