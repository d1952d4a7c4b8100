/* Stand-in for Facebook's SDK (see FacebookSdk): a Graph reply, its JSON or its error. */
package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public class GraphResponse {
    private final JSONObject json;
    private final String error;
    private final int code;

    GraphResponse(JSONObject json, String error, int code) {
        this.json = json;
        this.error = error;
        this.code = code;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * This stub gives the error as a string; the SDK's getError gives a FacebookRequestError.
     */
    public String getError() {
        return error;
    }

    /** The reply's status, as a connection reports it. */
    public HttpURLConnection getConnection() {
        try {
            return new HttpURLConnection(new URL("https://graph.facebook.invalid/")) {
                @Override
                public int getResponseCode() {
                    return code;
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }

                @Override
                public void connect() {
                }
            };
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
