/*
 * Builds signed request parameters and endpoint URLs for the two purchase calls to this store's
 * server endpoints: submit, which places an order, and deliver, which sends the store's purchase
 * data and signature afterwards. Both parameter methods gather fields into a Bundle, let ext add
 * or replace entries, wrap the Bundle in a RequestEntity, then sign the whole entity with the
 * configured secret key and attach the result as "sign". The URL methods use their platform
 * argument only for logging.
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
import com.lanrato.riversdk.sign.SignBuilder;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.util.ActivityUtils;

import java.util.Map;

public class AmazonSyncPurchaseRequestUtils implements PurchaseRequestParams {
    
    @Override
    public Map<String, String> buildSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, Bundle ext) {
        // purchaseInfo and productDetails are dereferenced below without checks, so both must be
        // non-null; only this log line tolerates nulls.
        LogHelper.d("AmazonSyncPurchaseRequestUtils", "getSubmitParams purchaseInfo="+purchaseInfo 
                + " productDetails=" + productDetails+ " ext="+ext);

        // 根据参数返回下订单接口需要的值 Map<String, String>
        String userid = purchaseInfo.getUserId();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String currencyCode = productDetails.getCurrencyCode();
        // The price string from the product details is sent unchanged as localMoney, so "990000"
        // stays "990000".
        String price = productDetails.getPriceMicros();
        // ActivityUtils supplies a fresh timestamp on each call, so two submit requests with
        // identical fields still sign differently.
        String timeStamp = ActivityUtils.getTimeStamp();

        //生成签名，用与验证request的合法性
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle params = new Bundle();

        //对应下订单接口所需参数
        String key = "productId"; // 游戏方product id
        String strValue = purchaseInfo.getProductId();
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

        key = "gameId";
        strValue = gameId;
        params.putString(key, strValue);

        key = "gameCode";
        strValue = gameCode;
        params.putString(key, strValue);

        key = "timeStamp";
        strValue = timeStamp;
        params.putString(key, strValue);

        // Bundle.putAll replaces existing keys, so an ext entry named like a field above, such as
        // "remark", overrides that field before signing.
        if(ext != null && ext.size() > 0){
            params.putAll(ext);
        }

        // Signing takes two steps: SignBuilder turns the entity and secret key into a string, and
        // SignUtil.sign transforms that string. "sign" is added afterwards, so it is never part of
        // its own input.
        RequestEntity requestEntity = RequestEntity.obtain(params);
        String sign = SignBuilder.build(requestEntity, secretKey);
        sign = SignUtil.sign(sign);
        requestEntity.put("sign", sign);
        return requestEntity;
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        LogHelper.d("AmazonSyncPurchaseRequestUtils", "getSubmitURL platform="+platform);
        // The first argument is shared with getDeliverUrl, so submit and deliver resolve against
        // the same base.
        String url = ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.AMAZON_SUBMIT);
        return url;
    }

    @Override
    public Map<String, String> buildDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext) {
        LogHelper.d("AmazonSyncPurchaseRequestUtils", "getDeliverParams purchaseInfo="+purchaseInfo
                +" purchaseData=" + purchaseData+ " ext="+ext);
        String timeStamp = ActivityUtils.getTimeStamp();

        //生成签名，用与验证request的合法性
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String originPurchaseData = purchaseData.getOriginPurchaseData();
        String dataSignature = purchaseData.getSignature();
        // The order ID sent to the server is the purchase's developer payload, not a separate
        // field.
        String orderId = purchaseData.getDeveloperPayload();

        Bundle params = new Bundle();

        String key = "timeStamp";
        String strValue = timeStamp;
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


        // isReward and cpProductId are sent only here in deliver, never in submit.
        if (purchaseInfo != null) {
            key = "loginAccount";
            strValue = purchaseInfo.getLoginAccount();
            params.putString(key, strValue);

            key = "isReward";
            // isReward() already yields a String, so it goes into the Bundle through putString as
            // is.
            strValue = purchaseInfo.isReward();
            params.putString(key, strValue);

            String userid = purchaseInfo.getUserId();
            key = "userId";
            strValue = userid;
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



        // As in submit, ext can overwrite any field here, and the signature below is computed
        // after the merge.
        if(ext != null && ext.size() > 0){
            params.putAll(ext);
        }

        RequestEntity requestEntity = RequestEntity.obtain(params);

        String sign = SignBuilder.build(requestEntity, secretKey);
        sign = SignUtil.sign(sign);
        requestEntity.put("sign", sign);

        return requestEntity;

    }

    @Override
    public String getDeliverUrl(PlatformInfo.Platform platform) {
        LogHelper.d("AmazonSyncPurchaseRequestUtils", "getDeliverURL platform="+platform);
        // platform appears only in the log, so the same callback URL is returned for every
        // platform.
        String url = ApiUrlProvider.getInstance().getUrl(5, GlobalApiPaths.AMAZON_CALLBACK);
        return url;
    }
}
