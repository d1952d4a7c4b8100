package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import org.json.JSONObject;

/**
 * Takes what the server answers about purchases: the delivered order, and the errors.
 */
public final class PurchaseDataHandler {
    private static final String TAG = "PurchaseDataHandler";

    private PurchaseDataHandler() {
    }

    /** The server delivered the order in data. */
    public static void handleDeliverData(JSONObject data) {
        LogHelper.i(TAG, "delivered " + data);
    }

    public static void handleError(PurchaseInfo purchaseInfo, int code, String message) {
        LogHelper.e(TAG, "purchase error " + code + " " + message + " " + purchaseInfo);
        PurchaseAnalyzer.trackPurchase(RiverSDKApplicationProxy.getContext(), PurchaseManager.FLAG_ERROR, code, message,
                purchaseInfo == null ? null : purchaseInfo.getPlatform(), purchaseInfo);
    }
}
