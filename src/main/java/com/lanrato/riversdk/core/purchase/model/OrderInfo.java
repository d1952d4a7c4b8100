package com.lanrato.riversdk.core.purchase.model;

/**
 * An SDK order: the order id the server gave at submit, kept with the purchase it is for until
 * the order is delivered.
 */
public class OrderInfo {
    private String orderId;
    private String productId;
    private String purchaseTimestamp;
    private PurchaseInfo purchaseInfo;

    public OrderInfo() {
    }

    public OrderInfo(String orderId, PurchaseInfo purchaseInfo) {
        this.orderId = orderId;
        this.purchaseInfo = purchaseInfo;
        this.productId = purchaseInfo == null ? null : purchaseInfo.getProductId();
        this.purchaseTimestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getOrderId() { return orderId; }
    public String getProductId() { return productId; }
    public String getPurchaseTimestamp() { return purchaseTimestamp; }
    public PurchaseInfo getPurchaseInfo() { return purchaseInfo; }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + "}";
    }
}
