package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.business.LogBusinessService;
import com.lanrato.riversdk.business.SDKInitBusinessService;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.manager.GlobalSDKUtils;
import com.lanrato.riversdk.service.BusinessService;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform SDK's API for the game: its lifecycle and the sqSDK* calls. Status codes in the
 * callbacks are 1 for success and 0 for failure.
 */
public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    private static volatile RiverSDKApi instance;

    /** The services that the startup config is handed to, lowest position first. */
    private final List<BusinessService<Object>> businessServices = new ArrayList<>();

    private RiverSDKApi() {
        businessServices.add(new LogBusinessService());
        businessServices.add(new SDKInitBusinessService());
        Collections.sort(businessServices, new Comparator<BusinessService<Object>>() {
            @Override
            public int compare(BusinessService<Object> a, BusinessService<Object> b) {
                return Integer.compare(a.getPosition(), b.getPosition());
            }
        });
    }

    public static RiverSDKApi getInstance() {
        if (instance == null) {
            synchronized (RiverSDKApi.class) {
                if (instance == null) {
                    instance = new RiverSDKApi();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        LogHelper.d(TAG, "onCreate " + activity);
        // A game whose Application is not the SDK's still gets the context and activity tracking.
        RiverSDKApplicationProxy.init(activity.getApplication());
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy " + activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    /** The game, the time and their signature, as the startup request carries them. */
    public static void putSignedGameParams(Map<String, String> params) {
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        String gameId = config.getStringData("PRODUCTID");
        String gameCode = config.getStringData("GAMECODE");
        String timeStamp = ActivityUtils.getTimeStamp();
        params.put("gameId", gameId);
        params.put("gameCode", gameCode);
        params.put("timeStamp", timeStamp);
        params.put("sign", SignUtil.sign(gameId + gameCode + timeStamp + config.getStringData("SECRETKEY")));
    }

    /**
     * Reads the platform config and asks the server for the startup config, which goes to the
     * business services. Answers 1 with the game id ("gid"), or 0 with "msg".
     */
    public void sqSDKInit(final Activity activity, final SDKCallback callback) {
        if (!SDKInformation.getInstance().init(activity)) {
            answer(callback, 0, "msg", "the platform config " + SDKInformation.CONFIG_FILE + " is missing");
            return;
        }
        GlobalSDKUtils.configAppLocale(activity);
        final DataBundle config = SDKInformation.getInstance().getGameConfig();
        Map<String, String> params = new HashMap<>();
        for (BusinessService<Object> service : businessServices) {
            Bundle bundle = service.getBundle();
            for (String key : bundle.keySet()) {
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }
        final String gameId = config.getStringData("PRODUCTID");
        putSignedGameParams(params);
        String url = ApiUrlProvider.getInstance().getUrl(7, GlobalApiPaths.SDK_STARTUP);
        HttpClient.getInstance().request(activity, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (result.optInt("result") != 1 || data == null) {
                    answer(callback, 0, "msg", result.optString("msg"));
                    return;
                }
                for (BusinessService<Object> service : businessServices) {
                    LogHelper.d(TAG, "startup config to " + service.getName() + ", prepared=" + service.prepareData(data));
                    service.handle(activity, data, null);
                }
                answer(callback, 1, "gid", gameId);
            }

            @Override
            public void callbackError(String error) {
                answer(callback, 0, "msg", error);
            }
        });
    }

    /**
     * Answers once with the install's ad campaign ("campaign", empty for an organic install), as
     * the platform server attributed it to this AppsFlyer id; 0 with "msg" when it cannot say.
     */
    public void sqSDKSetAdChannelDataCallback(Activity activity, final SDKCallback callback) {
        SDKInformation.getInstance().init(activity);
        Map<String, String> params = new HashMap<>();
        params.put("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        params.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        String url = ApiUrlProvider.getInstance().getUrl(7, GlobalApiPaths.INSTALL_INFO);
        HttpClient.getInstance().request(activity, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (result.optInt("result") != 1 || data == null) {
                    answer(callback, 0, "msg", result.optString("msg"));
                } else {
                    answer(callback, 1, "campaign", data.optString("campaign"));
                }
            }

            @Override
            public void callbackError(String error) {
                answer(callback, 0, "msg", error);
            }
        });
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        notJoined(callback, "sqSDKAutoLogin");
    }

    public void sqSDKLogout(Activity activity, SDKCallback callback) {
        notJoined(callback, "sqSDKLogout");
    }

    public boolean sqSDKhasLogin() {
        return false;
    }

    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        notJoined(callback, "sqSDKInAppPurchase");
    }

    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, SDKCallback callback) {
        notJoined(callback, "sqSDKRequestGoogleSkuDetail");
    }

    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {
        notJoined(null, "sqSDKReportServerCode");
    }

    public void sqSDKTrackGameEvent(String eventName, String eventValue, String extra) {
        notJoined(null, "sqSDKTrackGameEvent");
    }

    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        notJoined(callback, "sqSDKUnbindPlatform");
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        notJoined(null, "sqSDKOpenLink");
    }

    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {
        notJoined(callback, "sqSDKFBInGameFriendInfo");
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        notJoined(null, "sqSDKPresentFAQView");
    }

    /** The platform part behind this call is not in the SDK yet: it fails with "msg". */
    private static void notJoined(SDKCallback callback, String call) {
        LogHelper.w(TAG, call + " is not available yet");
        if (callback != null) {
            answer(callback, 0, "msg", call + " is not available yet");
        }
    }

    private static void answer(SDKCallback callback, int status, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        callback.onResult(status, params);
    }
}
