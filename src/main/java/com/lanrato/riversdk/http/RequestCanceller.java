package com.lanrato.riversdk.http;

/**
 * Cancels the SDK's requests still in flight; each one's callback hears of it as an error.
 */
public class RequestCanceller {
    private static final RequestCanceller INSTANCE = new RequestCanceller();

    public static RequestCanceller getInstance() {
        return INSTANCE;
    }

    public void cancelAll() {
        HttpClient.getInstance().cancelAll();
    }
}
