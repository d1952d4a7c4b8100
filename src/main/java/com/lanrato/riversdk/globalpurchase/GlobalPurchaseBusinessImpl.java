/*
 * Drives the global purchase flow for an activity. It refreshes the third-party payment status and
 * then chooses between two paths: a recharge-mode dialog that opens third-party payment in a
 * browser, or a direct Google Play purchase. Order-ID and delivery requests are forwarded to a
 * GlobalPurchaseRequestUtils. The inherited purchaseDao is shared by both objects: it stores the
 * status flag that purchase reads, and it is handed to the request utils in the constructor.
 * Server responses reach callers through adapters from BasePurchaseBusiness.
 */
package com.lanrato.riversdk.globalpurchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.purchase.PurchaseManager;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.deliver.DeliverResult;
import com.lanrato.riversdk.listener.ResultListener;
import com.lanrato.riversdk.purchase.BasePurchaseBusiness;
import com.lanrato.riversdk.purchase.OrderInfoValidator;
import com.lanrato.riversdk.purchase.PurchaseDataHandler;

import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseBusinessImpl extends BasePurchaseBusiness {
    private static final String TAG = "GlobalPurchaseBusiImpl";

    /**
     * Passes the inherited purchaseDao to the request utils, which every server call below goes
     * through.
     */
    public GlobalPurchaseBusinessImpl() {
        requestUtils = new GlobalPurchaseRequestUtils(purchaseDao);
    }

    /**
     * Opens the FAQ web page with no extra parameters, which is why extBundle stays null.
     */
    @Override
    public void contactCS(Activity activity) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "contactCS activity=" + activity);
        Bundle extBundle = null;
        WebViewUtil.openWeb(activity, BrowserLauncher.createWebRequest(activity, WebViewUtil.WebType.FAQ, extBundle));
    }

    /**
     * Stores the outcome of the status request in purchaseDao: true only on onSuccess, false on
     * both onError and onFailure. Only onError also reports the error for this purchase through
     * PurchaseDataHandler. onAnswered runs after the outcome is stored, whatever it is.
     */
    @Override
    public void queryThirdPaymentStatus(final Activity activity, final PurchaseInfo purchaseInfo, final Runnable onAnswered) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo);
        ResponseCallback callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onError(int code, String message) {
                purchaseDao.saveThirdPaymentStatus(activity, false);
                PurchaseDataHandler.handleError(purchaseInfo, code, message);
                onAnswered.run();
            }

            @Override
            public void onFailure(int code, String message) {
                purchaseDao.saveThirdPaymentStatus(activity, false);
                onAnswered.run();
            }

            @Override
            public void onSuccess(int code, JSONObject result) {
                purchaseDao.saveThirdPaymentStatus(activity, true);
                onAnswered.run();
            }
        };
        requestUtils.requestThirdPaymentStatus(activity, purchaseInfo, callback);
    }

    /** Opens the store purchase of a page's recharge. */
    public void openPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        PurchaseManager.getInstance().startPurchase(activity, purchaseInfo);
    }

    @Override
    public void purchase(final Activity activity, final PurchaseInfo purchaseInfo, final SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "purchase activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // The status query stores its result through its callback, and the choice below runs
        // once it has answered, so it reads this purchase's status, not an earlier one.
        queryThirdPaymentStatus(activity, purchaseInfo, new Runnable() {
            @Override
            public void run() {
                // 计费平台（三方支付/Google支付）
                PlatformInfo.Platform platform = SDKInformation.getInstance().getPlatform();
                // Despite its name, this holds the third-party payment flag saved by
                // queryThirdPaymentStatus. A value of true sends the player to the dialog, not to
                // Google Play.
                boolean googleAvailable = purchaseDao.getThirdPaymentStatus(activity);
                boolean launchGoogle = false;
                try {
                    // This is a substring test on the package name. If reading the name throws,
                    // the exception is ignored and launchGoogle stays false.
                    String packageName = PackageUtil.getPackageName(activity);
                    launchGoogle = packageName.contains("ru");
                } catch (Exception e) {
                }
                // A blocked purchase always goes to Google Play; otherwise any one of the three
                // conditions opens the dialog. Example: not blocked, stored flag false, platform
                // in SUPPORTED_PLATFORMS, package name without "ru" gives false || false || false,
                // so the else branch launches Google Play.
                if (!isBlockedPurchase(purchaseInfo) && (googleAvailable || !SUPPORTED_PLATFORMS.contains(platform) || launchGoogle)) {
                    LogHelper.i(TAG, "purchase publishPlatform:" + platform.publishPlatform());
                    showChooseRechargeModeDialog(activity, purchaseInfo, callback);
                } else {
                    // Google 支付
                    RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
                    launchGooglePurchase(activity, purchaseInfo);
                }
            }
        });

        prepareForPurchase(activity, purchaseInfo);
    }

    /**
     * Shows the dialog with code 20070 and the localized r1_thrid_payment_close text, then opens
     * the third-party payment page in the browser. The dialog call always comes first.
     */
    @Override
    public void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "showChooseRechargeModeDialog activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        String text = ResourceUtils.getString(activity, "r1_thrid_payment_close");
        showDialog(purchaseInfo, 20070, text, callback);
        BrowserLauncher.openThirdPayment(activity, purchaseInfo);
    }

    /**
     * Returns the fully qualified class name of the purchase view as a plain string.
     */
    @Override
    public String getPurchaseViewClassPath() {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getPurchaseViewClassPath");
        return "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    }

    /**
     * Wraps listener in the base class adapter together with purchaseInfo and productDetails, then
     * asks the request utils to submit the order.
     */
    @Override
    public void getSdkOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResultListener<OrderInfo> listener) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext + " listener=" + listener);
        ResponseCallback callback = new BasePurchaseBusiness.SdkOrderIdCallbackAdapter(purchaseInfo, productDetails, listener);
        requestUtils.requestSdkOrderId(activity, purchaseInfo, productDetails, ext, callback);
    }

    /**
     * The delivery result reaches the listener through the base class adapter. The request utils
     * pick the endpoint from the purchase's platform and channel source.
     */
    @Override
    public void deliver(Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData storePurchaseData, Bundle ext, final ResultListener<DeliverResult> listener) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "deliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext + " listener=" + listener);
        ResponseCallback callback = new BasePurchaseBusiness.DeliverCallbackAdapter(listener);
        requestUtils.requestServerDeliver(activity, purchaseInfo, storePurchaseData, ext, callback);
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        return requestUtils.getDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    /**
     * Validates the order first, then converts it to a PurchaseInfo and builds the parameters with
     * no extra bundle.
     */
    @Override
    public Map<String, String> getDeliverParams(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverParams orderInfo=" + orderInfo + " storePurchaseData=" + storePurchaseData);
        Bundle ext = null;
        OrderInfoValidator.validate(orderInfo);
        return getDeliverParams(toPurchaseInfo(orderInfo), storePurchaseData, ext);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverURL platform=" + platform);
        return requestUtils.getDeliverUrl(platform);
    }

    /**
     * channelSource selects the cached parameter builder, whereas the overload above always uses
     * the fixed key "0".
     */
    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform, String channelSource) {
        LogHelper.d("GlobalPurchaseBusinessImpl", "getDeliverURL platform=" + platform + " channelSource=" + channelSource);
        return requestUtils.getDeliverUrl(platform, channelSource);
    }
}
