/*
 * Stand-in for Facebook's Android SDK, with only the members the SDK's FacebookWrapper calls.
 * Facebook's SDK is served (facebook-login 17.0.0), but its login, Graph requests and dialogs are
 * Facebook's sign-in service (the Facebook app and Facebook's servers), which is not rebuilt here, so
 * this stand-in stays. This class plays the Facebook app on the device: the account signed in
 * there (setAccount), its friends and whether each plays the game (addFriend), and whether the
 * player cancels Facebook's screens (setCancelling). Logins (through the host's activity result),
 * Graph requests and the share and game-request dialogs answer from that.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FacebookSdk {
    private static boolean initialized;
    static String userId;
    static String userName;
    static boolean cancelling;
    static final List<String[]> friends = new ArrayList<>();

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    /** The Facebook account signed in on the device; null for none. */
    public static synchronized void setAccount(String id, String name) {
        userId = id;
        userName = name;
        friends.clear();
        cancelling = false;
        AccessToken.setCurrentAccessToken(null);
    }

    /** A friend of the account; playsGame: the friend plays this game too. */
    public static synchronized void addFriend(String id, String name, boolean playsGame) {
        friends.add(new String[]{id, name, String.valueOf(playsGame)});
    }

    /** The player closes Facebook's screens. */
    public static synchronized void setCancelling(boolean cancel) {
        cancelling = cancel;
    }

    /** The account the login signs in: null for none, empty when the player cancels. */
    public static synchronized String[] signIn() {
        if (cancelling) {
            return new String[0];
        }
        return userId == null ? null : new String[]{userId, userName};
    }

    /** A token of the account: "fb-token-" and its id, as the platform server reads it back. */
    public static AccessToken newToken(String id, java.util.Set<String> permissions, java.util.Date expires) {
        return new AccessToken("fb-token-" + id, id, permissions, expires);
    }

    public static synchronized boolean isCancelling() {
        return cancelling;
    }

    static String picture(String id) {
        return "https://graph.facebook.invalid/" + id + "/picture";
    }
}
