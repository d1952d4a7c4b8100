/*
 * Carries one shareToSocialApp request across the asynchronous image load. When ShareImageLoader
 * finishes, onFinish hands the text, link, loaded image Uri and image URL to ShareManager. The
 * ShareResultCallback it creates reads this object's fields to answer the page.
 */
package com.lanrato.riversdk.globaljs;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.jsbridge.BaseJSPresenter;
import com.lanrato.riversdk.share.ShareImageLoader;
import com.lanrato.riversdk.share.ShareManager;

import org.json.JSONObject;

class ShareFinishListener implements ShareImageLoader.OnLoadFinishListener {

    final GlobalJSPresenter presenter;
    final SocialType socialType;
    final String text;
    final String imageUrl;
    final String link;
    final Activity activity;
    /**
     * The parsed request is kept so that the result callback can echo the page's original
     * socialType string.
     */
    final JSONObject jsonObject;
    final BaseJSPresenter.FinishListener finishListener;
    final String callbackMethodName;

    ShareFinishListener(final GlobalJSPresenter presenter, final SocialType socialType, final String text,
                        final String imageUrl, final String link, final Activity activity,
                        final JSONObject jsonObject, final BaseJSPresenter.FinishListener finishListener,
                        final String callbackMethodName) {
        this.presenter = presenter;
        this.socialType = socialType;
        this.text = text;
        this.imageUrl = imageUrl;
        this.link = link;
        this.activity = activity;
        this.jsonObject = jsonObject;
        this.finishListener = finishListener;
        this.callbackMethodName = callbackMethodName;
    }

    @Override
    public void onFinish(Uri imageUri) {
        LogHelper.d(GlobalJSPresenter.LOG_TAG, "shareToSocialAPP socialType = " + socialType + ", text = " + text + ", imageUrl = " + imageUrl + ", imageUri = " + imageUri + ", link = " + link);
        // The argument order is text, link, image Uri, image URL. This differs from the older
        // share handler, which passes only title and URL with nulls.
        ShareManager.getInstance().share(activity, socialType, text, link, imageUri, imageUrl, new ShareResultCallback(this));
    }
}
