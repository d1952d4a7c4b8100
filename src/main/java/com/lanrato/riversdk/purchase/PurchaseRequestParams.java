/*
 * Declares what one store supplies for the two server steps of a purchase: the submit request,
 * built from the purchase, product details and extras, and the deliver request, built from the
 * purchase and the store's purchase data.
 */
package com.lanrato.riversdk.purchase;

import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * One store's parameters and server paths for submitting an order and delivering it.
 */
public interface PurchaseRequestParams {
    Map<String, String> buildSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);

    /**
     * Each step has its own URL, chosen by the platform passed in.
     */
    String getSubmitUrl(PlatformInfo.Platform platform);

    Map<String, String> buildDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);

    String getDeliverUrl(PlatformInfo.Platform platform);
}
