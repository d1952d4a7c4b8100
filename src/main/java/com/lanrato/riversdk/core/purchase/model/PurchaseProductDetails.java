package com.lanrato.riversdk.core.purchase.model;

import android.text.TextUtils;

/**
 * A product as the store describes it: its price text, currency and price in micros. Kept in
 * the product cache as JSON.
 */
public class PurchaseProductDetails {
    private String productId;
    private String price;
    private String currencyCode;
    private String priceMicros;
    private long timestamp;

    public PurchaseProductDetails() {
    }

    public PurchaseProductDetails(String productId, String price, String currencyCode, String priceMicros) {
        this.productId = productId;
        this.price = price;
        this.currencyCode = currencyCode;
        this.priceMicros = priceMicros;
    }

    public String getProductId() { return productId; }
    public String getPrice() { return price; }
    public String getCurrencyCode() { return currencyCode; }
    public String getPriceMicros() { return priceMicros; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    /** A product can be sold once the store gave its id, price and currency. */
    public boolean isValid() {
        return !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(priceMicros) && !TextUtils.isEmpty(currencyCode);
    }
}
