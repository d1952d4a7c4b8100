/*
 * Holds one store receipt. It has no setters: the seven-argument constructor fixes every field,
 * and the no-argument constructor leaves all seven null.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A store's receipt for a paid product: the store's order id and purchase token, the receipt
 * text and its signature, and the SDK order it pays (the developer payload).
 */
public class StorePurchaseData {
    private String orderId;
    private String productId;
    private String purchaseToken;
    private String purchaseTime;
    private String developerPayload;
    private String originPurchaseData;
    private String signature;

    public StorePurchaseData() {
    }

    /**
     * All seven parameters are Strings, so swapping two of them still compiles. Keep the order
     * orderId, productId, token, time, payload, receipt, signature.
     */
    public StorePurchaseData(String orderId, String productId, String purchaseToken, String purchaseTime,
                             String developerPayload, String originPurchaseData, String signature) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
    }

    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getPurchaseTime() { return purchaseTime; }
    /**
     * Carries the orderId that was handed to PurchaseHandler.purchase, which is how a receipt is
     * matched back to its SDK order.
     */
    public String getDeveloperPayload() { return developerPayload; }
    public String getOriginPurchaseData() { return originPurchaseData; }
    public String getSignature() { return signature; }

    /**
     * Leaves the token, receipt text and signature out of the text.
     */
    @Override
    public String toString() {
        return "StorePurchaseData{orderId=" + orderId + ", productId=" + productId + ", payload=" + developerPayload + "}";
    }
}
