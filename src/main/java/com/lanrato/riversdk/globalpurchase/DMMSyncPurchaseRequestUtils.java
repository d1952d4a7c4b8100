/*
 * Builds parameter maps and endpoint URLs for the submit call, which places an order, and the
 * deliver call, which sends the store's purchase data. Each parameter method signs first, by
 * concatenating a fixed set of values after the secret key and passing the string to
 * SignUtil.sign. It then stores "sign" and the fields in a Bundle, merges ext last and wraps the
 * result in a RequestEntity. Unlike the other builder in this package, the signature covers only
 * the listed values, not every parameter sent.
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
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.purchase.PurchaseRequestParams;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.util.ActivityUtils;

import java.util.Map;

public class DMMSyncPurchaseRequestUtils implements PurchaseRequestParams {

    @Override
    public Map<String, String> buildSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        LogHelper.d("DMMSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo="+purchaseInfo
                + " productDetails=" + productDetails+ " ext="+ext);

        // 根据参数返回下订单接口需要的值 Map<String, String>
        String userid = purchaseInfo.getUserId();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String currencyCode = productDetails.getCurrencyCode();
        String price = productDetails.getPriceMicros();
        String timeStamp = ActivityUtils.getTimeStamp();

        //生成签名，用与验证request的合法性
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String appId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String serverId = purchaseInfo.getServerId();
        String productId = purchaseInfo.getProductId();
        String cpOrderId = purchaseInfo.getCpOrderId();
        // The concatenation order is fixed: secret key, app ID, server ID, login account, product
        // ID, CP order ID, price, currency, timestamp; reordering changes the signature. Values
        // are joined with no separator, and a null one becomes the text "null". For example,
        // secret key "k", a null serverId and "a" for every other value yield "kanullaaaaaa". With
        // no separator, "ab"+"c" and "a"+"bc" produce the same string.
        String dataKey = secretKey + appId + serverId + loginAccount + productId + cpOrderId + price + currencyCode + timeStamp;
        String sign = SignUtil.sign(dataKey);

        Bundle params = new Bundle();
        // This is the same timestamp used in the signature string above; calling getTimeStamp
        // again here would give a value the signature does not cover.
        String key = "timeStamp";
        String strValue = timeStamp;
        params.putString(key, strValue);

        // "sign" is stored before the other fields and before ext, so an ext entry named "sign"
        // would replace it.
        key = "sign";
        strValue = sign;
        params.putString(key, strValue);

        //对应下订单接口所需参数
        key = "productId"; // 游戏方product id
        strValue = purchaseInfo.getProductId();
        params.putString(key, strValue);

        key = "serverId"; // 游戏方server id
        strValue = purchaseInfo.getServerId();
        params.putString(key, strValue);

        key = "roleId";
        strValue = purchaseInfo.getRoleId();
        params.putString(key, strValue);

        key = "roleName";
        strValue = purchaseInfo.getRoleName();
        params.putString(key, strValue);

        key = "roleLevel";
        strValue = purchaseInfo.getRoleLevel();
        params.putString(key, strValue);

        key = "cpOrderId";
        strValue = purchaseInfo.getCpOrderId();
        params.putString(key, strValue);

        key = "remark";
        strValue = purchaseInfo.getRemark();
        params.putString(key, strValue);

        key = "channelSource";
        strValue = purchaseInfo.getChannelSource();
        params.putString(key, strValue);

        key = "loginAccount";
        strValue = loginAccount;
        params.putString(key, strValue);

        key = "userId";
        strValue = userid;
        params.putString(key, strValue);

        key = "localMoney";
        strValue = price;
        params.putString(key, strValue);

        key = "localCurrency";
        strValue = currencyCode;
        params.putString(key, strValue);

        // The configured PRODUCTID value is sent as gameId and was signed as appId.
        key = "gameId";
        strValue = appId;
        params.putString(key, strValue);

        key = "gameCode";
        strValue = gameCode;
        params.putString(key, strValue);

        // ext entries replace same-named fields through Bundle.putAll and are never included in
        // the signature.
        if(ext != null && ext.size() > 0){
            params.putAll(ext);
        }

        RequestEntity requestEntity = RequestEntity.obtain(params);
        return requestEntity;
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        LogHelper.d("DMMSyncPurchaseRequestUtils", "getSubmitURL platform="+platform);
        // Uses the same first argument as getDeliverUrl, and platform is only logged.
        String url = ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.DMM_SUBMIT);
        return url;
    }

    @Override
    public Map<String, String> buildDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        LogHelper.d("DMMSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo="+purchaseInfo
                +" purchaseData=" + purchaseData+ " ext="+ext);
        String timeStamp = ActivityUtils.getTimeStamp();

        //生成签名，用与验证request的合法性
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String originPurchaseData = purchaseData.getOriginPurchaseData();
        String dataSignature = purchaseData.getSignature();
        String orderId = purchaseData.getDeveloperPayload();
        // The signed string is the secret key, raw purchase data, store signature, order ID (the
        // developer payload) and timestamp, joined with no separator; a null signature, for
        // example, contributes "null".
        String dataKey = secretKey + originPurchaseData + dataSignature + orderId + timeStamp;
        String sign = SignUtil.sign(dataKey);

        Bundle params = new Bundle();

        String key = "timeStamp";
        String strValue = timeStamp;
        params.putString(key, strValue);

        key = "sign";
        strValue = sign;
        params.putString(key, strValue);

        key = "purchaseData";
        strValue = originPurchaseData;
        params.putString(key, strValue);

        key = "dataSignature";
        strValue = dataSignature;
        params.putString(key, strValue);

        key = "orderId";
        strValue = orderId;
        params.putString(key, strValue);


        // None of these purchaseInfo fields enter the signature, which was already computed from
        // the receipt values above.
        if (purchaseInfo != null) {
            key = "loginAccount";
            strValue = purchaseInfo.getLoginAccount();
            params.putString(key, strValue);

            key = "isReward";
            strValue = purchaseInfo.isReward();
            params.putString(key, strValue);

            String userId = purchaseInfo.getUserId();
            key = "userId";
            strValue = userId;
            params.putString(key, strValue);

            key = "serverId";
            strValue = purchaseInfo.getServerId();
            params.putString(key, strValue);

            key = "roleName";
            strValue = purchaseInfo.getRoleName();
            params.putString(key, strValue);

            key = "roleId";
            strValue = purchaseInfo.getRoleId();
            params.putString(key, strValue);

            key = "roleLevel";
            strValue = purchaseInfo.getRoleLevel();
            params.putString(key, strValue);

            key = "productId";
            strValue = purchaseInfo.getProductId();
            params.putString(key, strValue);

            key = "remark";
            strValue = purchaseInfo.getRemark();
            params.putString(key, strValue);

            key = "cpOrderId";
            strValue = purchaseInfo.getCpOrderId();
            params.putString(key, strValue);

            key = "cpProductId";
            strValue = purchaseInfo.getCpProductId();
            params.putString(key, strValue);

            key = "channelSource";
            strValue = purchaseInfo.getChannelSource();
            params.putString(key, strValue);

        }

        // ext is merged last, so it can overwrite even "sign" or "timeStamp".
        if(ext != null && ext.size() > 0){
            params.putAll(ext);
        }

        // The entity is returned without a second signing step; the "sign" entry inside it is the
        // one computed above.
        RequestEntity requestEntity = RequestEntity.obtain(params);
        return requestEntity;
    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        LogHelper.d("DMMSyncPurchaseRequestUtils", "getDeliverURL platform="+platform);
        String url = ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.DMM_CALLBACK);
        return url;
    }
}
