/*
 * Declares the server calls a purchase needs, each as a URL, a parameter map or an asynchronous
 * request answered through a ResponseCallback; subclasses supply all of them. What is shared here
 * is the purchase store handed in at construction and the product-id check. The submit and deliver
 * URLs each come in two forms, with and without a channel source.
 */
package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The purchase requests to the platform server: payment status, order submit and delivery.
 */
public abstract class BasePurchaseRequestUtils {
    /**
     * Shared with subclasses; this is the caller's store, assigned as given, not one created here.
     */
    protected final PurchaseDao purchaseDao;

    public BasePurchaseRequestUtils(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    /** A purchase names its product. */
    protected void validatePurchaseInfo(PurchaseInfo purchaseInfo) {
        // A null purchase or one with an empty product id throws IllegalArgumentException before
        // any request is made; the message carries the purchase's string form, "null" for a null
        // one.
        if (purchaseInfo == null || StringUtils.isEmpty(purchaseInfo.getProductId())) {
            throw new IllegalArgumentException("purchase without product: " + purchaseInfo);
        }
    }

    public abstract void requestThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, ResponseCallback<JSONObject> callback);

    public abstract String getSubmitUrl(PlatformInfo.Platform platform);

    public abstract String getSubmitUrl(PlatformInfo.Platform platform, String channelSource);

    public abstract Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext);

    public abstract void requestSdkOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResponseCallback<String> callback);

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext);

    public abstract void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext, ResponseCallback<StorePurchaseData> callback);

    public abstract String getDeliverUrl(PlatformInfo.Platform platform);

    public abstract String getDeliverUrl(PlatformInfo.Platform platform, String channelSource);
}
