package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

/**
 * A store's purchase component, registered in the RouteManager at the store's purchase path
 * (ComponentRouter): it describes products, takes payments and keeps the paid purchases until
 * they are consumed.
 */
public interface PurchaseHandler extends ComponentHandler {
    /** Status of a payment the player cancelled or did not make. */
    int CODE_CANCEL = -1;

    /** The details of the products the store sells among productIds. */
    void queryProductDetails(Context context, int purchaseType, List<String> productIds,
                             ResponseCallback<List<PurchaseProductDetails>> callback);

    /** Asks the player to pay for the product; orderId goes to the store as the payload. */
    void purchase(Activity activity, PurchaseProductDetails productDetails, String orderId,
                  ResponseCallback<StorePurchaseData> callback);

    /** The paid purchases that are not consumed yet. */
    void queryPurchases(Context context, ResponseCallback<List<StorePurchaseData>> callback);

    /** Marks a delivered purchase as consumed, so that it can be bought again. */
    void consume(Context context, StorePurchaseData purchaseData);
}
