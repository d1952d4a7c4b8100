/*
 * Wraps the ThinkingData analytics SDK for a bridge caller. init checks that the SDK class exists
 * and builds a ThinkingDataWrapper. It then reads the app id and server URL from config, creates
 * the SDK instance with auto-tracking, stores the wrapper on Launcher.instance and in
 * thinkingDataSDKApi, and reports the result through the listener. Every other instance method
 * goes through thinkingDataSDKApi.sdk, so init must run first and must have set the sdk. JSON
 * strings passed in become event or user properties through ThinkingDataWrapper.parseJson.
 */
package com.lansaren.bridge.thinkingdata;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.TDOverWritableEvent;
import cn.thinkingdata.analytics.TDUpdatableEvent;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import app.analytics.SuperPropertiesTracker;
import app.analytics.ThinkingDataWrapper;

import app.launcher.Launcher;

import app.util.ConfigReader;
import app.util.LogUtil;
import app.util.SdkChecker;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKThinkingdataHelper {
    private static final String TAG = "ThinkingdataHelper";
    private SDKThinkingdataListener listener;
    private ThinkingDataWrapper thinkingDataSDKApi;

    /**
     * A null listener is only logged, not rejected. It is still stored, and onInitResult then
     * reports to no one.
     */
    public SDKThinkingdataHelper(SDKThinkingdataListener listener) {
        if (listener == null) {
            LogUtil.log(TAG, "unity 暂未实现接口");
        }
        this.listener = listener;
    }

    //初始化ThinkingData SDK并开启自动采集
    public void init() {
        Launcher launcher = Launcher.instance;
        SdkChecker.getInstance();
        ThinkingDataWrapper wrapper;
        // The class is checked by name so init can run when the ThinkingData library is absent. In
        // that case code 1 is reported and a null wrapper is stored on the launcher.
        if (SdkChecker.isClassPresent("cn.thinkingdata.analytics.ThinkingAnalyticsSDK")) {
            Activity activity = Launcher.instance.activity;
            wrapper = new ThinkingDataWrapper(activity);
            ConfigReader configReader = ConfigReader.getInstance();
            String appId = configReader.readConfig(activity, "thinkingdata_appid");
            String serverUrl = configReader.readConfig(activity, "thinkingdata_server");
            // Both config values are required. If either is empty, the wrapper is stored without
            // its sdk assigned here, and no init result is sent to the listener.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serverUrl)) {
                // The TDConfig call creates the SDK instance for this app id. The later
                // sharedInstance(activity, appId) call fetches that instance by app id to turn on
                // auto-tracking.
                wrapper.sdk = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(activity, appId, serverUrl));
                ArrayList<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackTypes = new ArrayList<>();
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
                autoTrackTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
                LogUtil.log("ThinkingDataUitl", "initThinkingDataSDK: " + autoTrackTypes.toString());
                ThinkingAnalyticsSDK.sharedInstance(activity, appId).enableAutoTrack(autoTrackTypes);
                // Code 0 means success and 1 means the SDK class was missing.
                onInitResult(0, "thinkingdata init success");
            } else {
                LogUtil.log("ThinkingDataUitl", "参数未获取到，无法初始化");
            }
        } else {
            onInitResult(1, "thinkingdata init failed");
            wrapper = null;
        }
        // The assignment happens on every path, including null, so calling init again replaces
        // whatever was stored before.
        launcher.thinkingData = wrapper;
        // The value is read back from the launcher so that this helper and
        // SDKThinkingDataHelperInstance share the same wrapper.
        thinkingDataSDKApi = Launcher.instance.thinkingData;
    }

    //设置用户ID
    public void setUserId(String ids){
        // Like the SDK calls below it, this reads thinkingDataSDKApi.sdk, which exists only after
        // init. If init has not run, or found no SDK class, thinkingDataSDKApi is null.
        thinkingDataSDKApi.sdk.identify(ids);
    }

    //sdk初始化接口
    public void onInitResult(int code,String msg){
        if (listener == null) {
            return;
        }
        listener.onInitAdsResult(code,msg);
    }

    //退出登录账号
    public void logoutId(){
        thinkingDataSDKApi.sdk.logout();
    }

    //设置登录账号ID
    public void setLoginId(String loginId){
        thinkingDataSDKApi.sdk.login(loginId);
    }

    //上报事件
    public void sendEvent(String event, String values){
    }

    //获取用户ID
    public String getUserId(){
        // Returns the distinct id, which setUserId sets through identify.
        return thinkingDataSDKApi.sdk.getDistinctId();
    }

    //获取设备ID
    public String getDeviceId(){
        return thinkingDataSDKApi.sdk.getDeviceId();
    }

    /**
     * 设置第一次事件
     * @param event
     * @param values
     */
    public void setTDFirstEvent(String event, String values){
        // values is a JSON string that parseJson turns into the event properties.
        thinkingDataSDKApi.sdk.track(new TDFirstEvent(event, ThinkingDataWrapper.parseJson(values)));
    }

    /**
     * 追加事件
     * @param event
     * @param values
     * @param event_id
     */
    public void setTDUpdatableEvent(String event, String values,String event_id){
        // event_id links this event to earlier updatable events with the same id, and those events
        // have their properties updated.
        thinkingDataSDKApi.sdk.track(new TDUpdatableEvent(event, ThinkingDataWrapper.parseJson(values), event_id));
    }

    //覆盖事件
    public void setTDOverWritableEvent(String event, String values,String eventId){
        // An earlier overwritable event with the same eventId has its properties replaced by this
        // one's.
        thinkingDataSDKApi.sdk.track(new TDOverWritableEvent(event, ThinkingDataWrapper.parseJson(values), eventId));
    }

    //时长统计
    public void timeEvent(String event, String values){
        // timeEvent is called before track with the same name, so the SDK attaches a duration
        // measured from timeEvent to this track call.
        thinkingDataSDKApi.sdk.timeEvent(event);
        thinkingDataSDKApi.sdk.track(event, ThinkingDataWrapper.parseJson(values));
    }

    //上报时间事件
    public void sendTimeEvent(String event, String values){
        // The event time is the current device time in the device's default time zone.
        thinkingDataSDKApi.sdk.track(event, ThinkingDataWrapper.parseJson(values), new Date(), TimeZone.getDefault());
    }

    //设置用户属性
    public void setUserSet(String values){
    }

    //设置用户属性 首次有效
    public void setUserOnce(String values){
        // user_setOnce writes only properties that have no value yet and keeps existing ones.
        thinkingDataSDKApi.sdk.user_setOnce(ThinkingDataWrapper.parseJson(values));
    }

    //添加用户属性
    public void setUserAdd(String values){
    }

    //重置用户属性
    public void setUserUnset(String[] values){
        // Each string in values names a user property to clear.
        thinkingDataSDKApi.sdk.user_unset(values);
    }

    //设置list信息
    public void setUserAppend(String values){
        try {
            // values must be a JSON array string, which is appended under the single user property
            // user_list. For example, "[1,2]" appends 1 and 2. A parse failure is printed and
            // nothing is sent.
            JSONArray userList = new JSONArray(values);
            JSONObject properties = new JSONObject();
            properties.put("user_list", userList);
            thinkingDataSDKApi.sdk.user_append(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //删除用户
    public void userDelete(){
        thinkingDataSDKApi.sdk.user_delete();
    }

    //设置公共属性信息
    public void setUnifyProperty(String values){
    }

    /**
     * 设置动态公共属性
     * @param key
     * @param value
     */
    public void setDynamicSuperPropertiesTracker(String key, String value){
        // The key/value pair becomes a dynamic super property, which the SDK adds to events
        // tracked after this call.
        thinkingDataSDKApi.sdk.setDynamicSuperPropertiesTracker(new SuperPropertiesTracker(key, value));
    }

    /**
     * 设置数据上报的网络类型（仅 WIFI）
     */
    public void setNetworkType(){
        // After this call, data is uploaded only over Wi-Fi.
        thinkingDataSDKApi.sdk.setNetworkType(ThinkingAnalyticsSDK.ThinkingdataNetworkType.NETWORKTYPE_WIFI);
    }

    //获取公共属性
    public JSONObject getSuperProperties(){
        return thinkingDataSDKApi.sdk.getSuperProperties();
    }

    //删除公共属性信息
    public void unsetSuperProperty(String value){
        thinkingDataSDKApi.sdk.unsetSuperProperty(value);
    }

    //用户是否允许收集发送数据
    public void enableTracking(boolean enableTracking){
        // enableTracking(false) pauses collection, and enableTracking(true) resumes it. This
        // differs from optOutTracking, which stays in effect until optInTracking.
        thinkingDataSDKApi.sdk.enableTracking(enableTracking);
    }

    //打开永久停用数据采集
    public void optOutTracking(){
        thinkingDataSDKApi.sdk.optOutTracking();
    }

    //同时删除用户数据
    public void optOutTrackingAndDeleteUser(){
        thinkingDataSDKApi.sdk.optOutTrackingAndDeleteUser();
    }

    //重新开启数据采集
    public void optInTracking(){
        thinkingDataSDKApi.sdk.optInTracking();
    }

    //H5和游戏打通
    public void thinkingDataAndH5(WebView webView){
        thinkingDataSDKApi.sdk.setJsBridge(webView);
    }

    //清除公共属性
    public void clearSuperProperties(){
        thinkingDataSDKApi.sdk.clearSuperProperties();
    }

    //开启日志输出
    public void enableTrackLog(boolean enable){
        // These static SDK settings need no instance, so they do not depend on init.
        ThinkingAnalyticsSDK.enableTrackLog(enable);
    }

    //调整时间标准
    public void calibrateTime(long start){
        // start is a timestamp in milliseconds that the SDK uses as the reference for event times.
        ThinkingAnalyticsSDK.calibrateTime(start);
    }

    //通过NTP校准时间
    public void calibrateTimeWithNtp(){
        // Time is calibrated against a fixed NTP host.
        ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");
    }
}
