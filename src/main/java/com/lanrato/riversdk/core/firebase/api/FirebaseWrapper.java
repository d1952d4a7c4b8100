/*
 * Single shared wrapper around Firebase calls. getInstanceId asks Firebase Messaging for the
 * registration token and answers once the task completes. setFirebaseConsentMode stores the
 * consent string in the SDK's preferences under the riversdk_firebase file.
 */
package com.lanrato.riversdk.core.firebase.api;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.instanceid.FirebaseInstanceCallback;
import com.lanrato.riversdk.util.PrefsHelper;

/**
 * The SDK's side of Firebase: the consent mode analytics runs under, and the FCM token.
 */
public class FirebaseWrapper {
    private static final String TAG = "FirebaseWrapper";
    private static final FirebaseWrapper INSTANCE = new FirebaseWrapper();

    public static FirebaseWrapper getInstance() {
        return INSTANCE;
    }

    /** The FCM registration token of this install. */
    public void getInstanceId(Context context, final FirebaseInstanceCallback<String> callback) {
        // The token comes from the default FirebaseMessaging instance; the listener runs once,
        // when the task completes, on the main thread by default.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A successful task that still yields a null token is treated as a failure.
                if (task.isSuccessful() && task.getResult() != null) {
                    callback.onSuccess(task.getResult());
                } else {
                    // Failures always report code -1 with the exception's text; String.valueOf
                    // gives "null" when the task has no exception.
                    callback.onFailed(-1, String.valueOf(task.getException()));
                }
            }
        });
    }

    public void setFirebaseConsentMode(Context context, String dmaStatus) {
        LogHelper.d(TAG, "setFirebaseConsentMode " + dmaStatus);
        // A null dmaStatus is stored as the empty string rather than skipped, so the key is
        // written on every call.
        PrefsHelper.putString(context, "riversdk_firebase", "consent_mode", dmaStatus == null ? "" : dmaStatus);
    }
}
