package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * Tells the game a purchase's result ("SUCCESS" or a failure) through the purchase event chain.
 */
public final class PurchaseResultNotifier {
    private PurchaseResultNotifier() {
    }

    public static void notifyResult(PurchaseInfo purchaseInfo, String status, String msg, PurchaseCallback callback) {
        boolean success = "SUCCESS".equals(status);
        PurchaseManager.notifyResult(purchaseInfo, success ? 1 : 0, success ? 0 : -1, msg == null ? status : msg, callback);
    }
}
