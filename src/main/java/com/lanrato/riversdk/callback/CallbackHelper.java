package com.lanrato.riversdk.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an error to the game's callback as status 0 with "code" and "msg".
 */
public final class CallbackHelper {
    private CallbackHelper() {
    }

    public static void notifyError(int errorCode, String msg, PurchaseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(errorCode));
        params.put("msg", msg);
        callback.onResult(0, params);
    }
}
