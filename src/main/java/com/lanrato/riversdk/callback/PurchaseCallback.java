package com.lanrato.riversdk.callback;

import java.util.Map;

/**
 * The game's purchase result: status 1 paid and delivered, 0 failed, -1 cancelled.
 */
public interface PurchaseCallback {
    void onResult(int statusCode, Map<String, String> params);
}
