package com.lanrato.riversdk.shareclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.sharecallback.ShareCallback;
import com.lanrato.riversdk.sharemodel.ShareParams;

/**
 * Hands a share to the platform's own app, another program on the device: an ACTION_SEND intent
 * bound to the app's package, with the text, the link and the image. The share is done once the
 * app takes the intent; the result holds what was sent. When the app is not installed the share
 * fails with {@link #NOT_INSTALLED}.
 */
public class AppShareClient implements ShareClient {
    private static final String TAG = "AppShareClient";

    /** The platform's app is not installed. */
    public static final int NOT_INSTALLED = -2;

    private final String targetPackage;
    private final String appName;

    public AppShareClient(String targetPackage, String appName) {
        this.targetPackage = targetPackage;
        this.appName = appName;
    }

    @Override
    public void share(Activity activity, ShareParams params, ShareCallback<Bundle> callback) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(targetPackage);
        intent.setType("text/plain");
        // Without a local image, the image's URL goes with the text so that it reaches the app.
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{params.getText(), params.getLinkUrl(),
                params.getImageUri() == null ? params.getImageUrl() : null}) {
            if (!TextUtils.isEmpty(line)) {
                text.append(text.length() == 0 ? "" : "\n").append(line);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(params.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        }
        if (params.getImageUri() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, params.getImageUri());
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            LogHelper.e(TAG, targetPackage + " is not installed");
            callback.onFailure(NOT_INSTALLED, "please install " + appName + " app!");
            return;
        }
        activity.startActivity(intent);
        callback.onSuccess(intent.getExtras());
    }
}
