/*
 * Stand-in for Firebase Analytics (not served). getAppInstanceId hands out this install's app
 * instance id through a real play-services Task: a random id made on the first request and kept
 * in the app's SharedPreferences, so it stays the same until the app is reinstalled.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String PREFS = "com.google.firebase.analytics";
    private static final String KEY_APP_INSTANCE_ID = "app_instance_id";
    private static FirebaseAnalytics instance;
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public Task<String> getAppInstanceId() {
        TaskCompletionSource<String> result = new TaskCompletionSource<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (FirebaseAnalytics.class) {
            String id = prefs.getString(KEY_APP_INSTANCE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_APP_INSTANCE_ID, id).apply();
            }
            result.setResult(id);
        }
        return result.getTask();
    }
}
