/*
 * Gives static access to the ThinkingData SDK held by the shared Launcher. One method returns the
 * SDK instance, and the other tracks a session-close event that carries a level count. Both read
 * Launcher.instance.thinkingData, so SDKThinkingdataHelper.init must have stored a wrapper with
 * its sdk set first.
 */
package com.lansaren.bridge.thinkingdata;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import app.analytics.ThinkingDataWrapper;

import app.launcher.Launcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKThinkingDataHelperInstance {
    /**
     * 平台获取ThinkingDataSdk实例
     *
     * @return ThinkingAnalyticsSDK
     */
    public static ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        return Launcher.instance.thinkingData.sdk;
    }

    /**
     * 通知平台关卡
     */
    public static void reportNumber(int num) {
        ThinkingDataWrapper thinkingData = Launcher.instance.thinkingData;
        // The number is sent as a string, so 12 is tracked as "12" under sdk_level_count.
        String levelCount = String.valueOf(num);
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_level_count", levelCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        thinkingData.sdk.track("sdk_close_session", properties);
    }
}
