package com.lanrato.riversdk.deliver;

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.resupply.ResponseResult;

/**
 * A delivered purchase: the server's OK, with the store receipt it accepted.
 */
public class DeliverResult extends ResponseResult {
    private final StorePurchaseData purchaseData;

    public DeliverResult(StorePurchaseData purchaseData) {
        super(CODE_OK, "success");
        this.purchaseData = purchaseData;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }
}
