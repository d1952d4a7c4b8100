/*
 * Builds the signed request parameters and endpoint paths for the Google Play flow. One builder
 * creates the order on the server before the store purchase, and the other reports the finished
 * store purchase for delivery. Each builder reads the game identifiers and the secret from SDK
 * config and signs a fixed concatenation that ends with a fresh timestamp. It then fills a Bundle,
 * lets ext add or replace keys, and converts the result with RequestEntity.obtain.
 */
package com.lanrato.riversdk.globalpurchase;

import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.purchase.PurchaseRequestParams;
import com.lanrato.riversdk.util.ActivityUtils;

import java.util.Map;

/**
 * Google play 需要同步订单和同步发货接口参数
 */
public class GooglePlaySyncRequestUtils implements PurchaseRequestParams {

    /**
     * Creates the order-submit parameters from the caller's purchase and the store product
     * details. userId, the role fields, remark, cpProductId and channelSource are sent but are not
     * part of the signature.
     */
    @Override
    public Map<String, String> buildSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        LogHelper.d("GPSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + productDetails + " ext=" + ext);
        String userId = purchaseInfo.getUserId();
        // 游戏编码
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String localCurrency = productDetails.getCurrencyCode();
        String localMoney = productDetails.getPriceMicros();
        // The timestamp is read once and used both in the signature and in the timeStamp field, so
        // the value sent always matches the value that was signed.
        String timeStamp = ActivityUtils.getTimeStamp();
        String secret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        // The sign input order is fixed: secret, gameId, serverId, loginAccount, productId,
        // cpOrderId, localMoney, localCurrency, timeStamp. Changing the order or any signed value
        // changes the sign. This code uses the secret only inside the sign and never puts it in
        // the bundle.
        String sign = SignUtil.sign(secret + gameId + purchaseInfo.getServerId() + loginAccount +
                purchaseInfo.getProductId() + purchaseInfo.getCpOrderId() + localMoney + localCurrency + timeStamp);
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());
        bundle.putString("remark", purchaseInfo.getRemark());
        bundle.putString("channelSource", purchaseInfo.getChannelSource());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("userId", userId);
        bundle.putString("localMoney", localMoney);
        bundle.putString("localCurrency", localCurrency);
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        // ext is merged last, so Bundle.putAll replaces any key built above that has the same
        // name, including sign or timeStamp. A null or empty ext adds nothing.
        if (ext != null && ext.size() > 0) {
            bundle.putAll(ext);
        }
        return RequestEntity.obtain(bundle);
    }

    /**
     * The platform argument is only logged, so every platform gets the same submit path.
     */
    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        LogHelper.d("GPSyncPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        // 同步订单
        return ApiUrlProvider.getInstance().getUrl(5, "google_play/submit");
    }

    /**
     * Builds the delivery parameters from the store receipt. The original purchase data and its
     * signature are sent as received, and the developer payload is sent under the key orderId.
     */
    @Override
    public Map<String, String> buildDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        LogHelper.d("GPSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " purchaseData=" + purchaseData + " ext=" + ext);
        String timeStamp = ActivityUtils.getTimeStamp();
        String secret = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        // The signature covers secret, raw purchase data, store signature, developer payload and
        // timestamp, in that order. None of the order details taken from purchaseInfo below are
        // signed.
        String sign = SignUtil.sign(secret + purchaseData.getOriginPurchaseData() + purchaseData.getSignature() + purchaseData.getDeveloperPayload() + timeStamp);
        // 游戏ID
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        // 游戏编码
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");

        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        bundle.putString("purchaseData", purchaseData.getOriginPurchaseData());
        bundle.putString("dataSignature", purchaseData.getSignature());
        bundle.putString("orderId", purchaseData.getDeveloperPayload());
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        // When purchaseInfo is null, only the receipt fields, sign, timestamp and game identifiers
        // are sent.
        if (purchaseInfo != null) {
            bundle.putString("loginAccount", purchaseInfo.getLoginAccount());
            bundle.putString("isReward", purchaseInfo.isReward());
            bundle.putString("userId", purchaseInfo.getUserId());

            bundle.putString("serverId", purchaseInfo.getServerId());
            bundle.putString("roleName", purchaseInfo.getRoleName());
            bundle.putString("roleId", purchaseInfo.getRoleId());
            bundle.putString("roleLevel", purchaseInfo.getRoleLevel());

            bundle.putString("productId", purchaseInfo.getProductId());
            bundle.putString("remark", purchaseInfo.getRemark());

            bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
            bundle.putString("cpProductId", purchaseInfo.getCpProductId());
            bundle.putString("channelSource", purchaseInfo.getChannelSource());

        }
        if (ext != null && ext.size() > 0) {
            bundle.putAll(ext);
        }
        return RequestEntity.obtain(bundle);
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        LogHelper.d("GPSyncPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        // Uses the same first argument as the submit URL, but with the callback path.
        return ApiUrlProvider.getInstance().getUrl(5, "google_play/callback");
    }
}
