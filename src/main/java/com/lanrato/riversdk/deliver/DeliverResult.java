package com.lanrato.riversdk.deliver;

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * A delivered purchase: the store receipt the server accepted.
 */
public class DeliverResult {
    private final StorePurchaseData purchaseData;

    public DeliverResult(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }
}
