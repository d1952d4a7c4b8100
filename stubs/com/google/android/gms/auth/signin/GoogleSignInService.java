/*
 * Stand-in for Google's sign-in service behind Credential Manager (not rebuilt here). On SDK 35
 * androidx.credentials hands its requests to the framework's android.credentials.CredentialManager,
 * which the host (Robolectric) does not serve: this Robolectric shadow of it answers them. It knows
 * the Google accounts signed in on the device (addAccount) and the apps (server client ids) each one
 * authorized. A request for authorized accounts only is answered with the first account that
 * authorized its client id, else "no credential"; a Sign in with Google request signs the first
 * account in and authorizes the client id. The answer is a Google ID token credential whose token
 * (header.payload.signature, Base64url) carries the account as "sub", the client id as "aud" and the
 * request's nonce. setCancelling makes the player dismiss the sheet. Listed under shadows= in
 * src/test/resources/robolectric.properties.
 */
package com.google.android.gms.auth.signin;

import android.content.Context;
import android.credentials.ClearCredentialStateException;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.Credential;
import android.credentials.CredentialManager;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

@Implements(value = CredentialManager.class, minSdk = 34)
public class GoogleSignInService {
    private static final String KEYS = "com.google.android.libraries.identity.googleid.";
    private static final List<String[]> accounts = new ArrayList<>();
    private static final Set<String> authorized = new HashSet<>();
    private static boolean cancelling;

    /** A Google account signed in on the device. */
    public static synchronized void addAccount(String id, String displayName) {
        accounts.add(new String[]{id, displayName});
    }

    /** The device as new: no accounts, nothing authorized, the player does not cancel. */
    public static synchronized void reset() {
        accounts.clear();
        authorized.clear();
        cancelling = false;
    }

    /** The player dismisses the sign-in sheet. */
    public static synchronized void setCancelling(boolean cancel) {
        cancelling = cancel;
    }

    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                 Executor executor,
                                 final OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        final Object answer = answer(request.getCredentialOptions().get(0));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof GetCredentialException) {
                    callback.onError((GetCredentialException) answer);
                } else {
                    callback.onResult((GetCredentialResponse) answer);
                }
            }
        });
    }

    @Implementation
    protected void clearCredentialState(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                        Executor executor,
                                        final OutcomeReceiver<Void, ClearCredentialStateException> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }

    private static synchronized Object answer(CredentialOption option) {
        if (cancelling) {
            return new GetCredentialException(GetCredentialException.TYPE_USER_CANCELED, "the player closed the sheet");
        }
        Bundle asked = option.getCredentialRetrievalData();
        // Sign in with Google asks under its own keys.
        boolean signIn = asked.containsKey(KEYS + "siwg.BUNDLE_KEY_SERVER_CLIENT_ID");
        String prefix = signIn ? KEYS + "siwg." : KEYS;
        String clientId = asked.getString(prefix + "BUNDLE_KEY_SERVER_CLIENT_ID");
        String nonce = asked.getString(prefix + "BUNDLE_KEY_NONCE");
        for (String[] account : accounts) {
            if (signIn || authorized.contains(account[0] + " " + clientId)) {
                authorized.add(account[0] + " " + clientId);
                return new GetCredentialResponse(new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL,
                        new GoogleIdTokenCredential(account[0], idToken(account[0], clientId, nonce), account[1], null,
                                null, null, null).getData()));
            }
        }
        return new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no account for " + clientId);
    }

    private static String idToken(String subject, String clientId, String nonce) {
        try {
            JSONObject payload = new JSONObject().put("sub", subject).put("aud", clientId).put("nonce", nonce)
                    .put("iat", System.currentTimeMillis() / 1000);
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
