/*
 * Serializable description of one product's price: a display price, a currency code, a micros
 * price and the product id, all held as Strings and set through plain setters.
 */
package com.lansaren.polymerizationsdk.bean;

import java.io.Serializable;

public class ProductDescribeBean implements Serializable {
    
    private String price;
    
    private String currencyCode;
    
    /**
     * Kept as a String and never parsed, so nothing checks that it agrees with price or
     * currencyCode.
     */
    private String priceMicros;

    private String productId;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The setters take any string, including null or an empty one, without validation.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Fields that were never set print as 'null' in quotes.
        return "ProductDescribeBean{" +
                "price='" + price + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceMicros='" + priceMicros + '\'' +
                ", productId='" + productId + '\'' +
                '}';
    }
}
