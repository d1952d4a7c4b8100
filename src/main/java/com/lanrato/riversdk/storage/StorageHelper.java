package com.lanrato.riversdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push state kept across starts: the payload of the notification that opened the game, the
 * notification-permission prompt's count and time, and the FCM token last uploaded (encoded).
 */
public class StorageHelper {
    private static final String FILE = "riversdk_push";
    private static final String NOTIFICATION_DATA = "notification_data";
    private static final String PROMPT_COUNT = "prompt_count";
    private static final String LAST_PROMPT_TIME = "last_prompt_time";
    private static final String FIREBASE_TOKEN = "firebase_token";
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void setNotificationData(Context context, String data) {
        prefs(context).edit().putString(NOTIFICATION_DATA, data).apply();
    }

    public String getNotificationData(Context context) {
        return prefs(context).getString(NOTIFICATION_DATA, "");
    }

    /** The cached string is the stored notification payload; logout and account switch empty it. */
    public void saveString(Context context, String data) {
        setNotificationData(context, data);
    }

    public void setPromptCount(Context context, int count) {
        prefs(context).edit().putInt(PROMPT_COUNT, count).apply();
    }

    public int getPromptCount(Context context) {
        return prefs(context).getInt(PROMPT_COUNT, 0);
    }

    public void setLastPromptTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_PROMPT_TIME, time).apply();
    }

    public long getLastPromptTime(Context context) {
        return prefs(context).getLong(LAST_PROMPT_TIME, 0L);
    }

    /** "" when no token was uploaded yet. */
    public String getFirebaseToken(Context context) {
        return prefs(context).getString(FIREBASE_TOKEN, "");
    }

    public void saveFirebaseToken(Context context, String token) {
        prefs(context).edit().putString(FIREBASE_TOKEN, token).apply();
    }
}
