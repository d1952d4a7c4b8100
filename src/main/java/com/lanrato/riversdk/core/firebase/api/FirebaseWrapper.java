package com.lanrato.riversdk.core.firebase.api;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.util.PrefsHelper;

/**
 * The SDK's side of Firebase: the consent mode analytics runs under.
 */
public class FirebaseWrapper {
    private static final String TAG = "FirebaseWrapper";
    private static final FirebaseWrapper INSTANCE = new FirebaseWrapper();

    public static FirebaseWrapper getInstance() {
        return INSTANCE;
    }

    public void setFirebaseConsentMode(Context context, String dmaStatus) {
        LogHelper.d(TAG, "setFirebaseConsentMode " + dmaStatus);
        PrefsHelper.putString(context, "riversdk_firebase", "consent_mode", dmaStatus == null ? "" : dmaStatus);
    }
}
