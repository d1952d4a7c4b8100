/*
 * Stand-in for the Google Play store's purchase component (Google Play Billing behind the route
 * /googleplay/purchasev9; not rebuilt here). It describes the products it is given, and its
 * payment sheet takes no payment: every purchase ends as if the player closed the sheet. A
 * payment sheet that pays can be set in its place; paid purchases are kept until consumed.
 */
package com.lanrato.riversdk.functions.googleplay.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GooglePlayPurchaseHandler implements PurchaseHandler {
    private static final String TAG = "GooglePlayBilling";

    /** The store's payment sheet: the receipt of the payment, or null when the player did not pay. */
    public interface PaymentSheet {
        StorePurchaseData pay(Activity activity, PurchaseProductDetails productDetails, String orderId);
    }

    private static final PaymentSheet CLOSED = new PaymentSheet() {
        @Override
        public StorePurchaseData pay(Activity activity, PurchaseProductDetails productDetails, String orderId) {
            return null;
        }
    };

    private final Map<String, PurchaseProductDetails> products = new LinkedHashMap<>();
    private final List<StorePurchaseData> owned = new ArrayList<>();
    private PaymentSheet paymentSheet = CLOSED;

    /** The products on sale, as the developer console lists them. */
    public synchronized void addProducts(PurchaseProductDetails... details) {
        for (PurchaseProductDetails productDetails : details) {
            products.put(productDetails.getProductId(), productDetails);
        }
    }

    /** null puts back the sheet that takes no payment. */
    public synchronized void setPaymentSheet(PaymentSheet sheet) {
        paymentSheet = sheet == null ? CLOSED : sheet;
    }

    @Override
    public synchronized void queryProductDetails(Context context, int purchaseType, List<String> productIds,
                                                 ResponseCallback<List<PurchaseProductDetails>> callback) {
        List<PurchaseProductDetails> found = new ArrayList<>();
        for (String productId : productIds) {
            PurchaseProductDetails productDetails = products.get(productId);
            if (productDetails != null) {
                found.add(new PurchaseProductDetails(productDetails.getProductId(), productDetails.getPrice(),
                        productDetails.getCurrencyCode(), productDetails.getPriceMicros()));
            }
        }
        LogHelper.d(TAG, "product details " + productIds + ": " + found.size() + " found");
        callback.onSuccess(1, found);
    }

    @Override
    public void purchase(Activity activity, PurchaseProductDetails productDetails, String orderId,
                         ResponseCallback<StorePurchaseData> callback) {
        StorePurchaseData receipt = paymentSheet.pay(activity, productDetails, orderId);
        if (receipt == null) {
            LogHelper.d(TAG, "purchase of " + productDetails.getProductId() + " not paid: the player closed the sheet");
            callback.onFailure(CODE_CANCEL, "the player cancelled the payment");
            return;
        }
        synchronized (this) {
            owned.add(receipt);
        }
        callback.onSuccess(1, receipt);
    }

    @Override
    public synchronized void queryPurchases(Context context, ResponseCallback<List<StorePurchaseData>> callback) {
        callback.onSuccess(1, new ArrayList<>(owned));
    }

    @Override
    public synchronized void consume(Context context, StorePurchaseData purchaseData) {
        for (int i = owned.size() - 1; i >= 0; i--) {
            if (owned.get(i).getPurchaseToken().equals(purchaseData.getPurchaseToken())) {
                owned.remove(i);
            }
        }
    }
}
