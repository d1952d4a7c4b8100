/*
 * Callbacks the game side implements to receive aggregation SDK results. SDKAggregationHelper
 * passes each argument unchanged to the matching method.
 */
package com.lansaren.bridge.aggregation_sanqi;

public interface SDKAggregationListener {

    /**
     * errorCode, type and cancelType arrive as raw integers.
     */
    void onLogin(int errorCode, int type, int cancelType, String sqData, String oaid, String accountName, String avatar, String adjustAdid, String accessToken, String uid, String email);

    void onLogout(int errorCode, String accountNo);

    void onPayResult(int finishState, String cpOrderId, String bankId, String tradeId);

    void onSqSDKSetAdChannelDataCallback(String channelData);//广告点位 --聚合

    void onFBInfoData(int status, String code);

    void onSqSDKRequestGoogleSkuDetail(int status, String code);

    void onSqSDKUnbindPlatform(int status, String code);


}
