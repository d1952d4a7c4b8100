/*
 * Forwards purchase tracking events to a PurchaseAnalyzeHandler looked up through RouteManager.
 * Each static method resolves the handler first, and drops the event without error when no service
 * is registered.
 */
package com.lanrato.riversdk.purchase;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.RouteManager;

@Deprecated
public class PurchaseAnalyzer {
    /**
     * Cached after the first successful lookup and shared by every caller. While no service is
     * found it stays null, and the lookup is tried again on the next call.
     */
    private static PurchaseAnalyzeHandler handler;

    public static void trackPurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform,
            PurchaseInfo purchaseInfo) {
        // getHandler must run before the field is read, because it is what fills the field.
        if (getHandler() != null) {
            handler.trackPurchase(context, flag, code, msg, platform, purchaseInfo);
        }
    }

    public static void trackStorePurchase(Context context, int flag, int code, String msg, PlatformInfo.Platform platform,
            StorePurchaseData purchaseData) {
        if (getHandler() != null) {
            handler.trackStorePurchase(context, flag, code, msg, platform, purchaseData);
        }
    }

    // Lazily resolves the handler through the route manager
    private static PurchaseAnalyzeHandler getHandler() {
        if (handler == null) {
            handler = RouteManager.getInstance().getService(PurchaseAnalyzeHandler.class);
        }
        return handler;
    }
}
