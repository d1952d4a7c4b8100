package com.lanrato.riversdk.consent;

import android.app.Activity;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.log.LogHelper;

/**
 * AdMob's consent form (Google's User Messaging Platform). It is required only when the game
 * ships that library; without it the SDK's own DMA page asks instead.
 */
public class AdmobConsentHelper {
    private static final String TAG = "AdmobConsentHelper";
    private static final String UMP_CLASS = "com.google.android.ump.UserMessagingPlatform";

    public boolean isRequired() {
        try {
            Class.forName(UMP_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Without the form there is no consent status to give: plain confirm. */
    public void requestConsent(Activity activity, ClickListener listener) {
        LogHelper.d(TAG, "requestConsent required=" + isRequired());
        listener.onConfirm();
    }

    public void show(Activity activity) {
        requestConsent(activity, new ClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
