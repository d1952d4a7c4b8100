package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.tracking.TrackEventCallback;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's analytics front end.
 */
public class RiverDataMonitor {
    private static final String TAG = "RiverDataMonitor";
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    private final List<TrackNetworkInterceptor> networkInterceptors = new CopyOnWriteArrayList<>();
    private volatile TrackEventHandler trackEventHandler = new TrackEventHandler();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    /** A purchase goes to the store of the channel ("google") to be paid. */
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String channel) {
        trackEvent("purchase", "concrete_" + channel, purchaseMap(purchaseInfo));
    }

    /** A share to the platform: "0" when it starts, "1" when it succeeded. */
    public void trackShare(SocialType socialType, String result) {
        Map<String, Object> data = new HashMap<>();
        data.put("eventValue", result);
        trackEvent("share", String.valueOf(socialType), data);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    /**
     * Sends one event to the given back end alone and tells the callback whether it took it.
     */
    public void trackEventInSingleAnalytics(AnalyticsProvider provider, String eventName, Map<String, Object> data,
                                            int flag, final TrackEventCallback callback) {
        if (provider == AnalyticsProvider.APPSFLYER) {
            AppsFlyerLib.getInstance().logEvent(RiverSDKApplicationProxy.getContext(), eventName, data,
                    new AppsFlyerRequestListener() {
                        @Override
                        public void onSuccess() {
                            callback.onEventTrackSuccess(new HashMap<String, String>());
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Map<String, String> result = new HashMap<>();
                            result.put("code", String.valueOf(code));
                            result.put("msg", msg);
                            callback.onEventTrackFailure(result);
                        }
                    });
        }
    }

    /**
     * False when one of the interceptors keeps the URL out of network tracking.
     */
    public boolean isTracked(String url) {
        for (TrackNetworkInterceptor interceptor : networkInterceptors) {
            if (interceptor.intercept(url)) {
                return false;
            }
        }
        return true;
    }

    /** A step of the login and privacy flow, with its data. */
    public void trackLoginStatus(String event, Map<String, Object> data) {
        trackEvent("login_status", event, data);
    }

    public void trackLoginFailed(UserType userType, int code, String msg) {
        trackLoginFailed(userType, "login", code, msg);
    }

    /** A login that failed at the given step. */
    public void trackLoginFailed(UserType userType, String step, int code, String msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("userType", String.valueOf(userType));
        data.put("code", code);
        data.put("msg", msg);
        trackEvent("login_failed", step, data);
    }

    public void trackRegisterFailed(int code, String msg) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        trackEvent("register_failed", "", data);
    }

    public void trackShowPrivacy() {
        trackEvent("show_privacy", "");
    }

    /** A click on a view of the given dialog or page. */
    public void trackViewClick(Object page, View view) {
        trackEvent("view_click", page.getClass().getSimpleName() + "#" + view.getId());
    }

    public void trackUIShow(Object page) {
        trackEvent("ui_show", page.getClass().getSimpleName());
    }

    public void trackEvent(String event, String subEvent) {
        trackEvent(event, subEvent, new HashMap<String, Object>());
    }

    /** The handler that records the events (and hands them on). */
    public void setTrackEventHandler(TrackEventHandler handler) {
        trackEventHandler = handler;
    }

    @SuppressWarnings("unchecked")
    public void trackEvent(String event, String subEvent, Map data) {
        trackEventHandler.trackEvent(event, subEvent, (Map<String, Object>) data);
    }

    /** An event the game reports. */
    public void trackGameEvent(String event, String subEvent, String content) {
        trackEventHandler.trackGameEvent(event, subEvent, content);
    }

    /** The game asked for a purchase. */
    public void trackCallPurchase(PurchaseInfo purchaseInfo) {
        trackEvent("purchase", "call", purchaseMap(purchaseInfo));
    }

    public void trackPurchaseSuccess(PurchaseInfo purchaseInfo) {
        trackEvent("purchase", "success", purchaseMap(purchaseInfo));
    }

    public void trackPurchaseFailed(PurchaseInfo purchaseInfo, Map<String, Object> data) {
        Map<String, Object> map = purchaseMap(purchaseInfo);
        map.putAll(data);
        trackEvent("purchase", "failed", map);
    }

    /** A bind asked for (call) and its result reaching the game (callback), by login type. */
    public void trackCallBind(String loginType) {
        trackEvent("bind", "call_" + loginType);
    }

    public void trackBindCallback(String loginType) {
        trackEvent("bind", "callback_" + loginType);
    }

    public void trackCallLogin(String loginType) {
        trackEvent("login", "call_" + loginType);
    }

    public void trackLoginCallback(String loginType) {
        trackEvent("login", "callback_" + loginType);
    }

    /** How long a page took to load, as the page measured it. */
    public void trackWebLoadTime(Map<String, Object> data) {
        trackEvent("web_load", "load_time", data);
    }

    private static Map<String, Object> purchaseMap(PurchaseInfo purchaseInfo) {
        Map<String, Object> map = new HashMap<>();
        if (purchaseInfo != null) {
            map.put("productId", purchaseInfo.getProductId());
            map.put("channelSource", purchaseInfo.getChannelSource());
        }
        return map;
    }
}
