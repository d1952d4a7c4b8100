/*
 * Stand-in for Facebook's SDK (see FacebookSdk): a Graph request, answered from the device's
 * account: "/me" (id, name, picture), "me/friends" (the friends who play the game),
 * "me/invitable_friends" (the others), DELETE "/me/permissions/" (revokes the token).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * This stub ignores the params bundle, so asked-for fields never change the reply; the SDK
     * sends them with the request.
     */
    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    /**
     * Returns nothing in this stub, so the reply comes only through the callback; the SDK's
     * executeAndWait returns the GraphResponse.
     */
    public void executeAndWait() {
        callback.onCompleted(answer());
    }

    private GraphResponse answer() {
        synchronized (FacebookSdk.class) {
            if (token == null || token.isExpired() || token != AccessToken.getCurrentAccessToken()) {
                return new GraphResponse(null, "{OAuthException: invalid access token}", 400);
            }
            try {
                String me = token.getUserId();
                if (method == HttpMethod.DELETE) {
                    return new GraphResponse(new JSONObject().put("success", true), null, 200);
                }
                if (path.equals("/me")) {
                    return new GraphResponse(person(me, FacebookSdk.userName), null, 200);
                }
                JSONArray data = new JSONArray();
                for (String[] friend : FacebookSdk.friends) {
                    if (Boolean.parseBoolean(friend[2]) == path.equals("me/friends")) {
                        data.put(person(friend[0], friend[1]));
                    }
                }
                return new GraphResponse(new JSONObject().put("data", data), null, 200);
            } catch (JSONException e) {
                return new GraphResponse(null, e.toString(), 500);
            }
        }
    }

    private static JSONObject person(String id, String name) throws JSONException {
        return new JSONObject().put("id", id).put("name", name)
                .put("picture", new JSONObject().put("data", new JSONObject().put("url", FacebookSdk.picture(id))));
    }
}
