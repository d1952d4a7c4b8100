package com.lanrato.riversdk.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.listener.ResultListener;
import com.lanrato.riversdk.manager.AdapterProvider;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The purchase flow of one kind of SDK (the game's purchase entry point): it holds the purchase
 * settings and the server requests, launches the store payment and turns server replies into
 * step results.
 */
public abstract class BasePurchaseBusiness {
    /** The platforms whose store takes the payment (those with a purchase component). */
    protected static final Set<PlatformInfo.Platform> SUPPORTED_PLATFORMS = EnumSet.of(PlatformInfo.Platform.GOOGLEPLAY,
            PlatformInfo.Platform.ONESTORE, PlatformInfo.Platform.AMAZON, PlatformInfo.Platform.HUAWEI,
            PlatformInfo.Platform.DMM, PlatformInfo.Platform.SAMSUNG, PlatformInfo.Platform.APTOIDE);
    /** Purchase type of a subscription, which only the store sells. */
    private static final int PURCHASE_TYPE_SUBS = 2;

    protected PurchaseDao purchaseDao = new PurchaseDao();
    protected BasePurchaseRequestUtils requestUtils;

    public abstract void contactCS(Activity activity);

    public abstract void queryThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, Runnable onAnswered);

    public abstract void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract String getPurchaseViewClassPath();

    public abstract void getSdkOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResultListener<OrderInfo> listener);

    public abstract void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext, ResultListener<DeliverResult> listener);

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext);

    public abstract Map<String, String> getDeliverParams(OrderInfo orderInfo, StorePurchaseData storePurchaseData);

    public abstract String getDeliverUrl(PlatformInfo.Platform platform);

    public abstract String getDeliverUrl(PlatformInfo.Platform platform, String channelSource);

    /** Fills in the player's account and the store the game is published in. */
    protected void prepareForPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        if (purchaseInfo.getLoginAccount() == null) {
            purchaseInfo.setLoginAccount(UserInformation.getInstance().getLoginAccount());
        }
        if (purchaseInfo.getUserId() == null) {
            purchaseInfo.setUserId(UserInformation.getInstance().getUserId());
        }
        if (purchaseInfo.getPlatform() == null) {
            purchaseInfo.setPlatform(SDKInformation.getInstance().getPlatform());
        }
    }

    /** A subscription can only be paid in the store, never through third-party payment. */
    protected boolean isBlockedPurchase(PurchaseInfo purchaseInfo) {
        return purchaseInfo.getPurchaseType() == PURCHASE_TYPE_SUBS;
    }

    /** Shows the text in the purchase error tip and ends the purchase with the code. */
    protected void showDialog(PurchaseInfo purchaseInfo, int code, String text, SDKCallback callback) {
        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        if (activity != null) {
            int themeColor = activity.getResources().getColor(activity.getResources().getIdentifier(
                    AdapterProvider.getUIAdapter().getThemeColorKey(), "color", activity.getPackageName()));
            DialogDispatcher.INSTANCE.showPurchaseErrorTip(activity, themeColor, PurchaseErrorTipDialog.Type.PAY_FAILED, text,
                    ResourceUtils.getString(activity, "g1_sdk_dialog_confirm_btn_text"));
        }
        PurchaseManager.notifyResult(purchaseInfo, 0, code, text, callback);
    }

    protected void launchGooglePurchase(Activity activity, PurchaseInfo purchaseInfo) {
        PurchaseManager.getInstance().startPurchase(activity, purchaseInfo);
    }

    protected PurchaseInfo toPurchaseInfo(OrderInfo orderInfo) {
        return orderInfo.getPurchaseInfo();
    }

    /** Passes a server reply's errors on to the step's listener. */
    private abstract static class ListenerAdapter<T, R> implements ResponseCallback<T> {
        protected final ResultListener<R> listener;

        ListenerAdapter(ResultListener<R> listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int code, String msg) {
            listener.onFailure(code, msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            listener.onFailure(code, msg);
        }
    }

    /** Hands the server's order id on as the submitted order. */
    public static class SdkOrderIdCallbackAdapter extends ListenerAdapter<String, OrderInfo> {
        private final PurchaseInfo purchaseInfo;

        public SdkOrderIdCallbackAdapter(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, ResultListener<OrderInfo> listener) {
            super(listener);
            this.purchaseInfo = purchaseInfo;
        }

        @Override
        public void onSuccess(int code, String orderId) {
            listener.onSuccess(new OrderInfo(orderId, purchaseInfo));
        }
    }

    /** A delivered receipt answers the listener with the delivery's result. */
    public static class DeliverCallbackAdapter extends ListenerAdapter<StorePurchaseData, DeliverResult> {
        public DeliverCallbackAdapter(ResultListener<DeliverResult> listener) {
            super(listener);
        }

        @Override
        public void onSuccess(int code, StorePurchaseData data) {
            listener.onSuccess(new DeliverResult());
        }
    }
}
