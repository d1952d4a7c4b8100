package com.lanrato.riversdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.business.LogBusinessService;
import com.lanrato.riversdk.business.SDKInitBusinessService;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.datastore.BizDataEntry;
import com.lanrato.riversdk.datastore.DatastoreManager;
import com.lanrato.riversdk.datastore.OfflineReportSender;
import com.lanrato.riversdk.dns.DnsManager;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.facebook.FacebookAuthHandler;
import com.lanrato.riversdk.facebook.FacebookWrapper;
import com.lanrato.riversdk.functions.googleplay.handler.GoogleCredentialAuthHandler;
import com.lanrato.riversdk.functions.googleplay.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.login.AccountBindManager;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.purchase.PurchaseManager;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.firebase.FirebaseNotificationManager;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.manager.ActionManagerBase;
import com.lanrato.riversdk.manager.GlobalSDKUtils;
import com.lanrato.riversdk.service.BusinessService;
import com.lanrato.riversdk.tca.GlobalTcaCoreManager;
import com.lanrato.riversdk.tca.GlobalTcaManager;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.v5.EventTrackerHandler;

import org.json.JSONArray;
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
    private static final String GOOGLE_PLAY_PURCHASE_ROUTE = "/googleplay/purchasev9";
    private static final String GOOGLE_CREDENTIAL_ROUTE = "/googleplay/credential_auth";
    private static final String FACEBOOK_AUTH_ROUTE = "/facebook/auth";
    private static volatile RiverSDKApi instance;

    /** The services that the startup config is handed to, lowest position first. */
    private final List<BusinessService<Object>> businessServices = new ArrayList<>();
    /** The app the datastore and DNS run for: they start at its first init, not again at a later one. */
    private Context platformContext;

    private RiverSDKApi() {
        businessServices.add(new LogBusinessService());
        businessServices.add(new SDKInitBusinessService());
        // The events go on to TCA, the review check and the event actions.
        RiverDataMonitor.getInstance().setTrackEventHandler(new EventTrackerHandler());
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
        // The Google Play store's purchase component (its stand-in here, in stubs/).
        if (RouteManager.getInstance().findRoute(GOOGLE_PLAY_PURCHASE_ROUTE) == null) {
            RouteManager.getInstance().register(GOOGLE_PLAY_PURCHASE_ROUTE, new GooglePlayPurchaseHandler());
        }
        // Google sign-in through Credential Manager, with the game's server client id.
        if (RouteManager.getInstance().findRoute(GOOGLE_CREDENTIAL_ROUTE) == null) {
            RouteManager.getInstance().register(GOOGLE_CREDENTIAL_ROUTE, new GoogleCredentialAuthHandler());
        }
        // Facebook's login, with the game's Facebook app id.
        if (RouteManager.getInstance().findRoute(FACEBOOK_AUTH_ROUTE) == null) {
            FacebookAuthHandler facebook = new FacebookAuthHandler();
            facebook.init(activity.getApplicationContext());
            RouteManager.getInstance().register(FACEBOOK_AUTH_ROUTE, facebook);
        }
        SDKInformation.getInstance().init(activity);
        PlatformInfo.configs.get(PlatformInfo.Platform.FACEBOOK)
                .setAppId(SDKInformation.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID"));
        PlatformInfo.configs.get(PlatformInfo.Platform.GOOGLE_CREDENTIAL)
                .setAppId(SDKInformation.getInstance().getGameConfig().getStringData("GOOGLE_SERVER_CLIENT_ID"));
        // Push handling starts here; a notification that opened the game is kept for the role.
        FirebaseNotificationManager.getInstance().onCreateIntent(activity.getApplicationContext(), activity.getIntent());
    }

    public void onStart(Activity activity) {
        LogHelper.d(TAG, "onStart " + activity);
    }

    public void onRestart(Activity activity) {
        LogHelper.d(TAG, "onRestart " + activity);
    }

    public void onResume(Activity activity) {
        LogHelper.d(TAG, "onResume " + activity);
        FloatViewManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        LogHelper.d(TAG, "onPause " + activity);
        FloatViewManager.getInstance().hideFloatView(activity);
    }

    public void onStop(Activity activity) {
        LogHelper.d(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        LogHelper.d(TAG, "onDestroy " + activity);
        FloatViewManager.getInstance().destroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG, "onNewIntent " + intent);
        FirebaseNotificationManager.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The TCA version the game's settings pick: TCA_VERSION=1 the first (GlobalTcaManager), else
     * the second (GlobalTcaCoreManager). Its stages and the game's events go to it.
     */
    public static ActionManagerBase tcaManager() {
        return "1".equals(SDKInformation.getInstance().getGameConfig().getStringData("TCA_VERSION"))
                ? GlobalTcaManager.getInstance() : GlobalTcaCoreManager.INSTANCE;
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
        if (platformContext != activity.getApplicationContext()) {
            platformContext = activity.getApplicationContext();
            DatastoreManager.getInstance().init(activity, new OfflineReportSender());
            DnsManager.getInstance().addWhitelistHosts(ApiUrlProvider.getInstance().getHostList());
            DnsManager.getInstance().init(platformContext);
            ApiUrlProvider.getInstance().addOnHostChangedListener(new DnsManager.HostChangeListener());
        }
        final RequestEntity params = new RequestEntity();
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
                PurchaseManager.getInstance().resupply(activity);
                // The pages the server names are preloaded for the SDK's web view.
                SDKWebViewManager.getInstance().initCacheInterceptor(
                        new GlobalWebviewInterceptor(new WebViewCacheInterceptor.Builder(activity)));
                // TCA stage 1: the actions the server runs at the SDK's start.
                tcaManager().requestStage(activity, 1, null);
            }

            @Override
            public void callbackError(String error) {
                // The startup did not reach the server: the datastore keeps it and reports it later.
                DatastoreManager.getInstance().saveBizData(BizDataEntry.STARTUP, params);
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

    /**
     * Logs in again as the last session did (a guest on the first run): answers 1 with the
     * player's fields ("userId", "sign", "timeStamp", "userType", ...), or 0 with "code" and "msg".
     */
    public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
        // The logins the player makes later in the SDK's login view answer the game here too.
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        GlobalLoginManager.getInstance().autoLogin(activity, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> serverParams) {
                GlobalLoginManager.getInstance().callback2Game(serverParams, callback);
            }

            @Override
            public void onError(int code, String msg) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                GlobalLoginManager.getInstance().getLoginManager(activity).handleAutoLoginFailed(activity, code, msg, callback);
            }
        });
    }

    /** Logs the player out: 1 with "msg" (and the cached types, in leisure mode), or 0 with "msg". */
    public void sqSDKLogout(Activity activity, SDKCallback callback) {
        UserType userType = UserInformation.getInstance().getCurUserType();
        if (userType == null) {
            userType = UserType.toUserType(GlobalLoginDao.getInstance().getUserType(activity));
        }
        if (userType == null) {
            answer(callback, 0, "msg", "not logged in");
            return;
        }
        GlobalLoginManager.getInstance().logout(activity, userType, answering(callback));
    }

    public boolean sqSDKhasLogin() {
        return UserInformation.getInstance().getLoginStatus();
    }

    /**
     * Buys the bundle's product: answers 1 when paid and delivered, -1 when the player did not
     * pay, 0 with "errorCode" and "errorMsg" otherwise; with "productId" and "cpOrderId".
     */
    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
        PurchaseManager.getInstance().purchase(activity, bundle, callback);
    }

    /** Answers 1 with each product the store sells by its id, as JSON, or 0 with "msg". */
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int type, List<String> productIds, final SDKCallback callback) {
        PurchaseManager.getInstance().queryProductDetails(activity, type, productIds, answering(callback));
    }

    /** Keeps the role the player entered the server with, and reports it to the platform server. */
    public void sqSDKReportServerCode(Activity activity, Bundle bundle) {
        UserInformation user = UserInformation.getInstance();
        user.setRole(bundle.getString("serverCode"), bundle.getString("roleId"), bundle.getString("roleName"),
                bundle.getString("roleLevel"), bundle.getString("vipLevel"), bundle.getString("diamonds"),
                bundle.getString("castleLevel"));
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUserId());
        params.put("serverId", user.getServerId());
        params.put("roleId", user.getRoleId());
        params.put("roleName", user.getRoleName());
        params.put("roleLevel", user.getRoleLevel());
        putSignedGameParams(params);
        HttpClient.getInstance().request(activity, ApiUrlProvider.getInstance().getUrl(1, GlobalApiPaths.ADD_SERVER),
                params, new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.d(TAG, "server report: " + result.optString("msg"));
                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.w(TAG, "server report failed: " + error);
                    }
                });
        // TCA stage 2: the role entered the server.
        RoleData role = new RoleData(bundle.getString("roleId"), bundle.getString("roleName"), bundle.getString("roleLevel"), bundle.getString("serverCode"));
        tcaManager().requestStage(activity, 2, role);
        // The notification that opened the game goes to its target now that the role is known.
        FirebaseNotificationManager.getInstance().reportServerCode(activity, role);
    }

    /** A game event: tracked, and handed on to TCA, the review check and the event actions. */
    public void sqSDKTrackGameEvent(String eventName, String eventValue, String extra) {
        RiverDataMonitor.getInstance().trackGameEvent(eventName, eventValue, extra);
    }

    /** Unbinds the platform's account from the player: 1 or 0, with "msg". */
    public void sqSDKUnbindPlatform(Activity activity, UserType userType, SDKCallback callback) {
        AccountBindManager.getInstance().unbind(activity, userType, answering(callback));
    }

    public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
        GlobalWebActivity.setShowViewCallback(callback);
        BrowserLauncher.openUrl(activity, url);
        callback.onViewShow();
    }

    /**
     * The player's Facebook profile and the friends who play the game: 1 with "fbid", "fb_name",
     * "picture", "accessToken" and "friendsInfo" (a JSON list of fbid, name, picture), or 0 with "msg".
     */
    public void sqSDKFBInGameFriendInfo(Activity activity, final SDKCallback callback) {
        final FacebookWrapper facebook = new FacebookWrapper();
        facebook.login(activity, true, 0, true, true, false, new FacebookWrapper.ResultCallback<Bundle>() {
            @Override
            public void onSuccess(final Bundle me) {
                facebook.getInGameFriends(new FacebookWrapper.ResultCallback<Bundle[]>() {
                    @Override
                    public void onSuccess(Bundle[] friends) {
                        JSONArray list = new JSONArray();
                        for (Bundle friend : friends) {
                            Map<String, String> item = new HashMap<>();
                            for (String key : friend.keySet()) {
                                item.put(key, friend.getString(key));
                            }
                            list.put(new JSONObject(item));
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("fbid", me.getString(FacebookWrapper.KEY_FBID));
                        params.put("fb_name", me.getString(FacebookWrapper.KEY_NAME));
                        params.put("picture", me.getString(FacebookWrapper.KEY_PICTURE));
                        params.put("accessToken", me.getString(FacebookWrapper.KEY_ACCESS_TOKEN));
                        params.put("friendsInfo", list.toString());
                        callback.onResult(1, params);
                    }

                    @Override
                    public void onCancel() {
                        answer(callback, 0, "msg", "cancel");
                    }

                    @Override
                    public void onFailed(int code, String errorMsg) {
                        answer(callback, 0, "msg", errorMsg);
                    }
                });
            }

            @Override
            public void onCancel() {
                answer(callback, 0, "msg", "cancel");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                answer(callback, 0, "msg", errorMsg);
            }
        });
    }

    /** The game's FAQ pages in the assets, in the app language or else the fallback language. */
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        GlobalWebActivity.setShowViewCallback(callback);
        BrowserLauncher.openUrl(activity, "file:///android_asset/" + GlobalSDKUtils.getFaqAssetPath(activity));
        callback.onViewShow();
    }

    /** Hands a result to the game: 1 with its fields, or 0 with "msg". */
    private static ResponseCallback<Map<String, String>> answering(final SDKCallback callback) {
        return new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                callback.onResult(1, params);
            }

            @Override
            public void onError(int code, String msg) {
                answer(callback, 0, "msg", msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer(callback, 0, "msg", msg);
            }
        };
    }

    private static void answer(SDKCallback callback, int status, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        callback.onResult(status, params);
    }
}
