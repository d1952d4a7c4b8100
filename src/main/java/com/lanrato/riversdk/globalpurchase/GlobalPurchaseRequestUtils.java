/*
 * Sends the global purchase HTTP requests: the third-party payment status check, order submission
 * and server delivery. Submission and delivery parameters and URLs come from a per-store
 * PurchaseRequestParams, which getRequestUtils chooses and caches by channel source. This class
 * validates input, posts through HttpClient and maps each JSON reply to the caller's callback. A
 * reply with result 1 becomes onSuccess and any other result becomes onFailure with code 0.
 * Transport errors become onError with 10001, and a null reply invokes no callback at all.
 */
package com.lanrato.riversdk.globalpurchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.dao.PurchaseDao;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.purchase.BasePurchaseRequestUtils;
import com.lanrato.riversdk.purchase.PurchaseDataHandler;
import com.lanrato.riversdk.purchase.PurchaseRequestParams;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GlobalPurchaseRequestUtils extends BasePurchaseRequestUtils {
    private static final String TAG = "GlobalPurchaseReqUtils";
    /**
     * Holds the builder most recently created by getRequestUtils; all lookups read the map, not
     * this field.
     */
    protected PurchaseRequestParams requestUtils;
    /**
     * The cache is keyed only by channel source, so the platform passed on a key's first lookup
     * fixes the builder for that key for the life of this object. A null channel source is a valid
     * HashMap key and resolves like any other.
     */
    private Map<String, PurchaseRequestParams> requestUtilsByChannel = new HashMap();

    public GlobalPurchaseRequestUtils(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    /**
     * Validates the purchase before reading any of its fields, then posts a signed status query.
     * On success the reply's data object is handed to the callback.
     */
    @Override
    public void requestThirdPaymentStatus(final Activity activity, final PurchaseInfo purchaseInfo, ResponseCallback<JSONObject> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        validatePurchaseInfo(purchaseInfo);
        // This final copy lets the anonymous JsonCallback capture the caller's callback.
        final ResponseCallback<JSONObject> paymentStatusCallback = callback;
        String timeStamp = ActivityUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String SECRETKEY = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String clientId = SDKInformation.getInstance().getClientId();
        String loginAccount = purchaseInfo.getLoginAccount();
        RequestEntity requestEntity = null;
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        bundle.putString("tagMoney", purchaseInfo.getTagMoney());
        bundle.putString("productDesc", purchaseInfo.getProductDesc());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());
        String clientChannelId = SDKInformation.getInstance().getClientChannelId();
        // The sign input order is secret, gameId, serverId, roleLevel, clientId, clientChannelId,
        // productId, timeStamp. The timestamp is the same value put in the bundle above.
        String sign = SignUtil.sign(SECRETKEY + gameId + purchaseInfo.getServerId() + purchaseInfo.getRoleLevel() + clientId + clientChannelId + purchaseInfo.getProductId() + timeStamp);
        bundle.putString("sign", sign);
        requestEntity = RequestEntity.obtain(bundle);
        String url = ApiUrlProvider.getInstance().getUrl(5, "isMobileOpen2");
        JsonCallback paymentCallback = new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + errorMsg);
                paymentStatusCallback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + StringUtils.toJsonString(data));
                if (data != null) {
                    int code = data.optInt("result");
                    String msg = data.optString("msg");
                    JSONObject finalResult = data.optJSONObject("data");
                    // Any result other than 1 is a failure carrying the server message. This
                    // includes a missing result field, which optInt reads as 0.
                    if (code != 1) {
                        paymentStatusCallback.onFailure(0, msg);
                    } else {
                        paymentStatusCallback.onSuccess(code, finalResult);
                    }
                }
            }
        };
        HttpClient.getInstance().request(activity, url, requestEntity, false, paymentCallback);
    }

    /**
     * Uses the fixed channel key "0", which matches neither popup key. On a platform not listed in
     * getRequestUtils this therefore resolves to the Google Play builder, unless key "0" is
     * already cached.
     */
    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        return getRequestUtils(platform, "0")
                .getSubmitUrl(platform);
    }

    /**
     * Creates a builder only on a cache miss. Each listed store platform gets its own class. Any
     * other platform gets the popup builder for channel source popup or deepLinkPopup, and the
     * Google Play builder otherwise. Example: platform AMAZON with channel "0" caches an
     * AmazonSyncPurchaseRequestUtils under "0", and a later call with another platform and "0"
     * returns that same Amazon builder.
     */
    protected PurchaseRequestParams getRequestUtils(PlatformInfo.Platform platform, String channelSource) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getRequestUtils platform=" + platform + " channelSource=" + channelSource);
        if (requestUtilsByChannel.get(channelSource) == null) {
            if (platform == PlatformInfo.Platform.ONESTORE) {
                requestUtils = new OneStoreRequestUtils();
            } else if (platform == PlatformInfo.Platform.AMAZON) {
                requestUtils = new AmazonSyncPurchaseRequestUtils();
            } else if (platform == PlatformInfo.Platform.DMM) {
                requestUtils = new DMMSyncPurchaseRequestUtils();
            } else if (platform == PlatformInfo.Platform.HUAWEI) {
                requestUtils = new HuaweiRequestUtils();
            } else if (platform == PlatformInfo.Platform.SAMSUNG) {
                requestUtils = new SamsungRequestUtils();
            } else if (platform == PlatformInfo.Platform.APTOIDE) {
                requestUtils = new AptoideRequestUtils();
            } else {
                if ("popup".equals(channelSource)
                        || "deepLinkPopup".equals(channelSource)) {
                    // 弹窗
                    requestUtils = new PopupRequestUtils();
                } else {
                    // Google
                    requestUtils = new GooglePlaySyncRequestUtils();
                }
            }
            requestUtilsByChannel.put(channelSource, requestUtils);
        }
        return requestUtilsByChannel.get(channelSource);
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform, String channelSource) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitURL platform=" + platform + " channelSource=" + channelSource);
        return getRequestUtils(platform, channelSource)
                .getSubmitUrl(platform);
    }

    /**
     * The builder is chosen from the purchase's own platform and channel source.
     */
    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext);
        return getRequestUtils(purchaseInfo.getPlatform(), purchaseInfo.getChannelSource())
                .buildSubmitParams(purchaseInfo, productDetails, ext);
    }

    /**
     * Validates, builds the submit parameters and URL from the same platform and channel source,
     * then posts. On result 1, the orderId field of the data object is passed to onSuccess with
     * code 1.
     */
    @Override
    public void requestSdkOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext, ResponseCallback<String> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext + " callback=" + callback);
        validatePurchaseInfo(purchaseInfo);
        Map<String, String> params = getSubmitParams(purchaseInfo, productDetails, ext);
        LogHelper.w(TAG, "params:" + StringUtils.toJsonString(params));
        String requestUrl = getSubmitUrl(purchaseInfo.getPlatform(), purchaseInfo.getChannelSource());
        HttpClient.getInstance().request(activity, requestUrl, params, false, new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "requestServerGetOrderId callbackError error:" + errorMsg);
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                LogHelper.w(TAG, "requestServerGetOrderId callbackSuccess result:" + StringUtils.toJsonString(data));
                if (data != null) {
                    int code = data.optInt("result");
                    String msg = data.optString("msg");
                    if (code == 1) {
                        JSONObject dataObject = data.optJSONObject("data");
                        String orderId = dataObject.optString("orderId");
                        callback.onSuccess(1, orderId);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        });
    }

    /**
     * Validation runs before purchaseInfo is dereferenced for the builder lookup.
     */
    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, Bundle ext) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " storePurchaseData=" + storePurchaseData + " ext=" + ext);
        validatePurchaseInfo(purchaseInfo);
        return getRequestUtils(purchaseInfo.getPlatform(), purchaseInfo.getChannelSource())
                .buildDeliverParams(purchaseInfo, storePurchaseData, ext);
    }

    @Override
    public void requestServerDeliver(final Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData purchaseData, Bundle ext, final ResponseCallback<StorePurchaseData> callback) {
        LogHelper.d("GlobalPurchaseRequestUtils", "requestServerDeliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + ext + " callback=" + callback);
        Map<String, String> params = getDeliverParams(purchaseInfo, purchaseData, ext);
        // retry is set after the builder has merged ext, so it is always "0" here whatever ext
        // contained.
        params.put("retry", String.valueOf(0));
        // The URL comes from the same cached builder that produced the parameters, so the body and
        // the endpoint stay paired.
        String requestUrl = getDeliverUrl(purchaseInfo.getPlatform(), purchaseInfo.getChannelSource());
        HttpClient.getInstance().request(activity, requestUrl, params, false, new JsonCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "requestServerDeliver callbackError error:" + errorMsg);
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject data) {
                LogHelper.w(TAG, "requestServerDeliver callbackSuccess result:" + StringUtils.toJsonString(data));
                if (data != null) {
                    int code = data.optInt("result");
                    String msg = data.optString("msg");
                    if (code == 1) {
                        // The caller is notified with its own receipt before the reply's data
                        // object is passed to PurchaseDataHandler.
                        callback.onSuccess(1, purchaseData);
                        PurchaseDataHandler.handleDeliverData(data.optJSONObject("data"));
                    } else {
                        // 服务器调用接口异常
                        callback.onFailure(0, msg);
                    }
                }
            }
        });
    }

    /**
     * Uses the same fixed key "0" as getSubmitUrl(platform), so both methods share one cached
     * builder.
     */
    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        return getRequestUtils(platform, "0")
                .getDeliverUrl(platform);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform, String channelSource) {
        LogHelper.d("GlobalPurchaseRequestUtils", "getDeliverURL platform=" + platform + " channelSource=" + channelSource);
        return getRequestUtils(platform, channelSource)
                .getDeliverUrl(platform);
    }
}
