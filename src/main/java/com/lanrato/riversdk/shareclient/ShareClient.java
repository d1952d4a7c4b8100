/*
 * Implementations send ShareParams to one platform and report through ShareCallback, with a Bundle
 * on success.
 */
package com.lanrato.riversdk.shareclient;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.sharecallback.ShareCallback;
import com.lanrato.riversdk.sharemodel.ShareParams;

/**
 * Shares to one platform.
 */
public interface ShareClient {
    void share(Activity activity, ShareParams params, ShareCallback<Bundle> callback);
}
