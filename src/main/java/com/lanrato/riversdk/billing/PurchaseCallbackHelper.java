/*
 * A static helper that wraps a game-level SDKCallback, so that each purchase result is logged with
 * its product id and request code before it is passed on.
 */
package com.lanrato.riversdk.billing;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a page's purchase callback as the game-level purchase callback.
 */
public final class PurchaseCallbackHelper {
    private PurchaseCallbackHelper() {
    }

    /** requestCode: the caller's request, or -1 for none; logged with the result. */
    public static SDKCallback createCallback(Activity activity, final PurchaseInfo purchaseInfo,
                                                  final int requestCode, final SDKCallback callback) {
        return new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                LogHelper.i("PurchaseCallbackHelper", "purchase " + purchaseInfo.getProductId()
                        + " request " + requestCode + " result " + code);
                // Hands on a new HashMap, or an empty map for null params, so the callback never
                // gets null and its changes don't reach the map it was given.
                callback.onResult(code, params == null ? new HashMap<String, String>() : new HashMap<>(params));
            }
        };
    }
}
