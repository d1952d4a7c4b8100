/*
 * Stand-in for Firebase Cloud Messaging (not served). getToken hands out this install's
 * registration token through a real play-services Task: a random token made on the first
 * request and kept for the life of the process.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final TaskCompletionSource<String> token = new TaskCompletionSource<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        if (!token.getTask().isComplete()) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : bytes) {
                text.append(String.format("%02x", b));
            }
            token.trySetResult(text.toString());
        }
        return token.getTask();
    }
}
