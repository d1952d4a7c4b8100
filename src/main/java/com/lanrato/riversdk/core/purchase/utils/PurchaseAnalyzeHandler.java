/*
 * Two reporting calls for one purchase step: one keyed by the game's PurchaseInfo, the other by
 * the store's receipt. flag, code and msg are passed through unchanged.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * The purchase analytics service, found in the RouteManager.
 */
public interface PurchaseAnalyzeHandler {
    void trackPurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo);

    void trackStorePurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform, StorePurchaseData purchaseData);
}
