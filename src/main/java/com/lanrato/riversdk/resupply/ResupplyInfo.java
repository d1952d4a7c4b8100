/*
 * Holds the pair of a local order record and a store purchase record fetched for resupply. Two
 * instances count as the same order when either record's order ID matches. Either field may be
 * null, and the no-argument constructor leaves both null for the setters to fill.
 */
package com.lanrato.riversdk.resupply;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * 补单获取结果
 */
public class ResupplyInfo {
    private OrderInfo orderInfo;
    private StorePurchaseData storePurchaseData;

    /**
     * Store purchase IDs are compared first, then order record IDs, and a mismatch in the first
     * does not stop the second check. For example, store IDs "A" and "B" with order IDs both "X"
     * give true. Any object that is not a ResupplyInfo falls back to identity, which is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ResupplyInfo) {
            ResupplyInfo target = (ResupplyInfo) obj;
            //根据orderID判断即可
            if (target.getStorePurchaseData() != null && storePurchaseData != null
                    && storePurchaseData.getOrderId().equals(target.getStorePurchaseData().getOrderId())) {
                return true;
            } else if (target.getOrderInfo() != null && orderInfo != null
                    && orderInfo.getOrderId().equals(target.getOrderInfo().getOrderId())) {
                return true;
            }
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Two equal records may share only one of their two order IDs, so all records hash alike and
     * hash-based collections decide with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public ResupplyInfo() {
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public StorePurchaseData getStorePurchaseData() {
        return storePurchaseData;
    }

    @Override
    public String toString() {
        return "ResupplyInfo{\n" +
                "orderInfo=" + orderInfo + ",\n" +
                "storePurchaseData=" + storePurchaseData + "\n" +
                "}";
    }

    public ResupplyInfo(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        this.orderInfo = orderInfo;
        this.storePurchaseData = storePurchaseData;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setStorePurchaseData(StorePurchaseData storePurchaseData) {
        this.storePurchaseData = storePurchaseData;
    }
}
