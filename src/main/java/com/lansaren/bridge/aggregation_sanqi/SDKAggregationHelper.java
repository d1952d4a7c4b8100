/*
 * Connects game-side requests to the aggregation platform SDK held in Launcher's shared
 * AggregationContext, and passes the SDK's results back through one SDKAggregationListener.
 * Building an instance registers it on that context with setHelper, so the context's callback
 * tasks can reach it. Requests that need the main thread either run their task at once, when the
 * caller is already there, or post it through MainHandler or runOnUiThread. JSON arguments are
 * parsed with GsonUtil into beans before they reach the SDK. Ad channel data is handed over at
 * once if the context already holds it; otherwise the context is marked as having been asked for
 * it.
 */
package com.lansaren.bridge.aggregation_sanqi;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.lansaren.polymerizationsdk.bean.AggregationBean;
import com.lansaren.polymerizationsdk.bean.ProductRequestBean;
import com.lansaren.polymerizationsdk.bean.ProductResponseBean;
import com.lanrato.riversdk.core.login.model.UserType;
import com.tencent.bugly.crashreport.CrashReport;

import app.launcher.Launcher;

import app.util.GsonUtil;
import app.util.LogUtil;
import app.util.MainHandler;

import java.util.HashMap;
import java.util.List;

import sdk.aggregation.AggregationContext;
import sdk.aggregation.AutoLoginTask;
import sdk.aggregation.FaqShowTask;
import sdk.aggregation.FriendsInfoCallback;
import sdk.aggregation.LogoutTask;
import sdk.aggregation.PayTask;
import sdk.aggregation.ProductDetailsCallback;
import sdk.aggregation.ReportServerTask;
import sdk.aggregation.UnbindCallback;
import sdk.aggregation.WebViewCallback;

public class SDKAggregationHelper {

    private static final String TAG = "SDKAggregationHelper";
    /**
     * Stays null when the constructor was given null. The relays below return early in that case.
     */
    private SDKAggregationListener listener;

    public SDKAggregationHelper(SDKAggregationListener listener) {
        if (listener != null) {
            this.listener = listener;
        } else {
            LogUtil.log(TAG, "监听回调为空");
        }

        // Registration runs whether or not a listener was given, so the context can hold a helper
        // that has no listener.
        Launcher.getInstance().getAggregationSdk().setHelper(this);

    }

    public void thirdLogin(String data) {

    }

    /**
     * 上报服务器初始化
     *
     * @param data JSON
     */
    // 上报服务器初始化
    public void reportServerCode(String data) {
        // The JSON string is handed to ReportServerTask as it is; nothing is parsed here.
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        LogUtil.log("AggregationSDKApi", "入服参数 = " + data);
        ReportServerTask reportServerTask = new ReportServerTask(sdk, data);
        // When the caller is on the main thread, the task finishes before this method returns.
        // When the task is posted, this method returns first and the task runs later.
        // 主线程直接执行，否则投递到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            reportServerTask.run();
        } else {
            MainHandler.handler.post(reportServerTask);
        }
    }

    public void logout() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        LogoutTask logoutTask = new LogoutTask(sdk);
        // 主线程直接执行，否则投递到主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            logoutTask.run();
        } else {
            MainHandler.handler.post(logoutTask);
        }
    }

    public void trackGameEvent(String eventName, String eventValue, String extra) {
        // Unlike the other requests, this is forwarded on whatever thread the caller is on.
        Launcher.instance.aggregationSdk.sdk.sqSDKTrackGameEvent(eventName, eventValue, extra);
    }

    public void googlePay(String payData) {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // The JSON field values are copied into the Bundle under fixed keys. purchaseType is the
        // only int; every other field is a string.
        AggregationBean bean = GsonUtil.parseJson(payData, AggregationBean.class);
        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", bean.getPurchaseType());
        bundle.putString("roleId", bean.getRoleId());
        bundle.putString("roleName", bean.getRoleName());
        bundle.putString("roleLevel", bean.getRoleLevel());
        bundle.putString("serverId", bean.getServerId());
        bundle.putString("productId", bean.getProductId());
        bundle.putString("cpOrderId", bean.getCpOrderId());
        bundle.putString("cpProductId", bean.getCpProductId());
        bundle.putString("remark", bean.getRemark());
        LogUtil.log("AggregationSDKApi", "sentGooglePlay: " + bundle.toString());
        // The try covers only building the task and running it inline. Errors from parsing above
        // it, or from a task that was posted and runs later, are not reported here.
        try {
            PayTask payTask = new PayTask(sdk, bundle);
            // 主线程直接执行，否则投递到主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                payTask.run();
            } else {
                MainHandler.handler.post(payTask);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public void sqSDKRequestGoogleSkuDetail(String productId) {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        LogUtil.log("AggregationSDKApi", "---productId = " + productId);
        // The argument is JSON holding a list of product ids, not a single id. It is parsed
        // through ProductRequestBean to get that list.
        List<String> productIdList = GsonUtil.parseJson(productId, ProductRequestBean.class).getProductIdList();
        // A new empty ProductResponseBean goes into the callback together with the context. The
        // result comes back later through that callback, not as a return value.
        sdk.sdk.sqSDKRequestGoogleSkuDetail(sdk.activity, 1, productIdList, new ProductDetailsCallback(sdk, new ProductResponseBean()));
    }

    public void sqSDKUnbindPlatform(int type) {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // 11 为 Facebook 账号
        if (type == 11) {
            // Any other type value does nothing, so no UnbindCallback is created and no unbind
            // result is reported.
            sdk.sdk.sqSDKUnbindPlatform(sdk.activity, UserType.FACEBOOK_TYPE, new UnbindCallback(sdk));
        }
    }

    public boolean hasLogin() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // sqSDKhasLogin is called twice: once for the log line and once for the return value.
        Log.d("AggregationSDKApi", "hasLogin: " + sdk.sdk.sqSDKhasLogin());
        return sdk.sdk.sqSDKhasLogin();
    }

    /**
     * 打开链接
     */
    public void sqSDKOpenLink(String url) {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        sdk.sdk.sqSDKOpenLink(sdk.activity, url, new WebViewCallback());
    }

    /**
     * 获取聚合广告监听得数据
     */
    public void getSqSDKSetAdChannelData() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // The flag is cleared before the callback, so data that has arrived once is handed over at
        // most once. If the context has no helper, the flag stays set and the data waits for a
        // later call.
        if (sdk.channelReady) {
            // Delivery goes through the helper stored on the context, not through this instance.
            SDKAggregationHelper helper = sdk.helper;
            if (helper != null) {
                sdk.channelReady = false;
                helper.onSqSDKSetAdChannelDataCallback(sdk.channel);
            }
        } else {
            // 数据未到，标记为已请求
            sdk.channelPending = true;
        }
    }

    public String getAppsflyerDeviceId() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // Returns the AppsFlyer UID, using the context's activity.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(sdk.activity);
    }



                /*
    FB互动小游戏信息
     */


    public void getFBInfo() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        sdk.sdk.sqSDKFBInGameFriendInfo(sdk.activity, new FriendsInfoCallback(sdk));
    }

    /**
     * 暴露用户gameId
     */

    public String getGameId() {
        // Read straight from the context each time. No value is cached here.
        return Launcher.instance.aggregationSdk.gameId;
    }

    /**
     * 暴露用户是否开启点位
     */

    public boolean getOpenGamePointStatus() {
        // Comes from Launcher itself, not from the aggregation context.
        return Launcher.instance.openGamePoint;
    }

    /**
     * FAQ
     */

    public void showPresentFAQView() {

        AggregationContext sdk = Launcher.instance.aggregationSdk;
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise. This is the same effect as the looper check used above.
        sdk.activity.runOnUiThread(new FaqShowTask(sdk));
    }

    /*
    自动登录
     */

    public void autoLogin() {
        AggregationContext sdk = Launcher.instance.aggregationSdk;
        LogUtil.log("AggregationSDKApi", " ------------- autoLogin start ------------------");
        try {
            // On the UI thread the task runs inline, so its exceptions reach this catch as well.
            // Only the message is logged.
            sdk.activity.runOnUiThread(new AutoLoginTask(sdk));
        } catch (Exception e) {
            LogUtil.log("AggregationSDKApi", "自动登录异常 = " + e.getMessage());
        }
    }

    public void setAfAndTa(String distinct_id, String account_id) {
        LogUtil.log("AggregationSDKApi", "获取 distinctId = " + distinct_id);
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Both ids are attached to AppsFlyer as additional data under these ta_ keys.
            map.put("ta_distinct_id", distinct_id);
            map.put("ta_account_id", account_id);
            AppsFlyerLib.getInstance().setAdditionalData(map);
        } catch (Exception e) {
            LogUtil.log("AggregationSDKApi", "af与ta关联问题 = " + e.getMessage());
        }
    }

    /**
     * Login results are passed through to the listener unchanged, in the same argument order.
     */
    public void onLogin(int errorCode, int type, int cancelType, String sqData,
                        String oaid, String accountName, String avatar, String adjustAdid,
                        String accessToken, String uid, String email) {
        if (listener == null) {
            return;
        }
        listener.onLogin(errorCode, type, cancelType, sqData, oaid, accountName,
                avatar, adjustAdid, accessToken, uid, email);
    }

    public void onLogout(int errorCode, String accountNo) {
        if (listener == null) {
            return;
        }
        listener.onLogout(errorCode, accountNo);
    }

    public void onPayResult(int finishState, String cpOrderId, String bankId, String tradeId) {
        if (listener == null) {
            return;
        }
        listener.onPayResult(finishState, cpOrderId, bankId, tradeId);
    }


    public void onSqSDKSetAdChannelDataCallback(String channel) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKSetAdChannelDataCallback(channel);
    }

    public void onFBInfoData(int status, String code) {
        if (listener == null) {
            return;
        }
        listener.onFBInfoData(status, code);
    }

    public void onSqSDKRequestGoogleSkuDetail(int status, String code) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKRequestGoogleSkuDetail(status, code);
    }

    public void onSqSDKUnbindPlatform(int status, String code) {
        if (listener == null) {
            return;
        }
        listener.onSqSDKUnbindPlatform(status, code);
    }
}
