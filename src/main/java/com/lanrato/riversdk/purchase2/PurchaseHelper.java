/*
 * Wraps each ResupplyDao call used in the purchase flow in a static method that checks its inputs
 * first. The call is skipped when the DAO is null, an object argument is null, or a required
 * string is null or empty. Queries return null in that case, so a caller gets the same result for
 * rejected input as for a row the DAO did not find. The last three methods choose a key: a
 * non-empty order ID always wins, the purchase token is used only when the order ID is empty, and
 * when both are empty nothing happens.
 */
package com.lanrato.riversdk.purchase2;

import android.text.TextUtils;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.resupply.ResupplyDao;

public class PurchaseHelper {

    public static void insertOrder(ResupplyDao resupplyDao, OrderInfo orderInfo) {
        if(resupplyDao == null || orderInfo == null) return;
        resupplyDao.insertOrder(orderInfo);
    }

    public static void updateOrder(ResupplyDao resupplyDao, OrderInfo orderInfo) {
        if(resupplyDao == null || orderInfo == null) return;
        resupplyDao.updateOrder(orderInfo);
    }

    public static void deleteOrder(ResupplyDao resupplyDao, OrderInfo orderInfo) {
        if(resupplyDao == null || orderInfo == null) return;
        resupplyDao.deleteOrder(orderInfo);
    }

    /**
     * Both IDs must be non-empty, and TextUtils.isEmpty treats null and "" alike, so
     * updateOrderId(dao, "t1", "") does nothing.
     */
    public static void updateOrderId(ResupplyDao resupplyDao, String transactionId, String orderId) {
        if(resupplyDao == null || TextUtils.isEmpty(transactionId) || TextUtils.isEmpty(orderId)) return;
        resupplyDao.updateOrderId(transactionId, orderId);
    }

    public static StorePurchaseData getPurchaseByToken(ResupplyDao resupplyDao, String purchaseToken) {
        if(resupplyDao == null || TextUtils.isEmpty(purchaseToken)) return null;
        return resupplyDao.getPurchaseByToken(purchaseToken);
    }

    /**
     * Only transId and productId are required; localMoney and localCurrency go to the DAO
     * unchecked, even when they are null or empty.
     */
    public static void saveTransaction(ResupplyDao resupplyDao, String transId, String productId, String localMoney, String localCurrency) {
        if(resupplyDao == null || TextUtils.isEmpty(transId) || TextUtils.isEmpty(productId)) return;
        resupplyDao.saveTransaction(transId, productId, localMoney, localCurrency);
    }

    public static void updateTransStatus(ResupplyDao resupplyDao, String transId, int status) {
        if(resupplyDao == null || TextUtils.isEmpty(transId)) return;
        resupplyDao.updateTransStatus(transId, status);
    }

    public static OrderInfo getOrderByTransId(ResupplyDao resupplyDao, String transId) {
        if(resupplyDao == null || TextUtils.isEmpty(transId)) return null;
        return resupplyDao.getOrderByTransId(transId);
    }

    public static StorePurchaseData getPurchaseByGoogleOrderId(ResupplyDao resupplyDao, String googleOrderId) {
        if(resupplyDao == null || TextUtils.isEmpty(googleOrderId)) return null;
        return resupplyDao.getPurchaseByGoogleOrderId(googleOrderId);
    }

    public static void removeOrder(ResupplyDao resupplyDao, String transId) {
        if(resupplyDao == null || TextUtils.isEmpty(transId)) return;
        resupplyDao.removeOrder(transId);
    }

    /**
     * Needs both the product ID and the purchase timestamp; if either is missing it returns null
     * without querying.
     */
    public static OrderInfo findOrderByProduct(ResupplyDao resupplyDao, String productId, String purchaseTimestamp) {
        if(resupplyDao == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseTimestamp)) return null;
        return resupplyDao.findOrderByProduct(productId, purchaseTimestamp);
    }

    public static void updateDeveloperPayload(ResupplyDao resupplyDao, String gpOrderId, String developerPayload) {
        if(resupplyDao == null || TextUtils.isEmpty(gpOrderId) || TextUtils.isEmpty(developerPayload)) return;
        resupplyDao.updateDeveloperPayload(gpOrderId, developerPayload);
    }

    public static void insertPurchase(ResupplyDao resupplyDao, StorePurchaseData storePurchaseData) {
        if(resupplyDao == null || storePurchaseData == null) return;
        resupplyDao.insertPurchase(storePurchaseData);
    }

    public static void removePurchase(ResupplyDao resupplyDao, String googleOrderId) {
        if(resupplyDao == null || TextUtils.isEmpty(googleOrderId)) return;
        resupplyDao.removePurchase(googleOrderId);
    }

    /**
     * The payload is checked first, so an empty payload skips both keys. With orderId "A1" and any
     * token, the update goes through updateDeveloperPayload keyed by "A1" and the token is
     * ignored.
     */
    public static void updatePayloadByOrderOrToken(ResupplyDao resupplyDao, String orderId, String purchaseToken, String developerPayload) {
        if(resupplyDao == null || TextUtils.isEmpty(developerPayload)) return;
        if (!TextUtils.isEmpty(orderId)) {
            resupplyDao.updateDeveloperPayload(orderId, developerPayload);
        } else if (!TextUtils.isEmpty(purchaseToken)) {
            resupplyDao.updatePayloadByToken(purchaseToken, developerPayload);
        }
    }

    public static void updateGpStatus(ResupplyDao resupplyDao, String gpOrderId, int status) {
        if(resupplyDao == null || TextUtils.isEmpty(gpOrderId)) return;
        resupplyDao.updateGpStatus(gpOrderId, status);
    }

    /**
     * Unlike the payload variant, only the DAO is checked up front; the emptiness checks on the
     * keys below decide whether anything runs.
     */
    public static void updateStatusByOrderOrToken(ResupplyDao resupplyDao, String orderId, String purchaseToken, int status) {
        if(resupplyDao == null) return;
        if (!TextUtils.isEmpty(orderId)) {
            resupplyDao.updateGpStatus(orderId, status);
        } else if (!TextUtils.isEmpty(purchaseToken)) {
            resupplyDao.updateGpStatusByToken(purchaseToken, status);
        }
    }

    /**
     * Removes by order ID through the same removePurchase call that removePurchase(dao, id) makes,
     * and falls back to the token only when the order ID is empty.
     */
    public static void removeByOrderOrToken(ResupplyDao resupplyDao, String orderId, String purchaseToken) {
        if(resupplyDao == null) return;
        if (!TextUtils.isEmpty(orderId)) {
            resupplyDao.removePurchase(orderId);
        } else if (!TextUtils.isEmpty(purchaseToken)) {
            resupplyDao.removePurchaseByToken(purchaseToken);
        }
    }
}
