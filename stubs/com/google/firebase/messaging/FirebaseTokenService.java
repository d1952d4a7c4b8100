/*
 * Stand-in for FCM's token service (Google Play services and Firebase's servers, which are not had
 * here): a Robolectric shadow of the served FirebaseMessaging (firebase-messaging 24.1.0) that
 * answers getInstance and getToken. The token is this install's: a random one made on the first
 * request and kept for the life of the process, handed out through a real play-services Task.
 * Listed under shadows= in src/test/resources/robolectric.properties.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.security.SecureRandom;

@Implements(FirebaseMessaging.class)
public class FirebaseTokenService {
    private static FirebaseMessaging instance;
    private static final TaskCompletionSource<String> token = new TaskCompletionSource<>();

    /** The app's FirebaseMessaging, without the Firebase app and Play services it would reach. */
    @Implementation
    protected static synchronized FirebaseMessaging getInstance() throws ReflectiveOperationException {
        if (instance == null) {
            // Robolectric gives each class it instruments a constructor without arguments.
            Constructor<FirebaseMessaging> constructor = FirebaseMessaging.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
        }
        return instance;
    }

    @Implementation
    protected synchronized Task<String> getToken() {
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
