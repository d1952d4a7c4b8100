package com.lanrato.riversdk.core.callback;

import com.lanrato.riversdk.callback.PurchaseCallback;

import java.util.Map;

/**
 * The result of an SDK call for the game: status 1 on success, 0 on failure, -1 when cancelled.
 */
public abstract class SDKCallback implements PurchaseCallback {
    @Override
    public abstract void onResult(int statusCode, Map<String, String> params);
}
