package example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import android.app.NotificationManager;
import com.lanrato.riversdk.action.SdkActions;
import com.lanrato.riversdk.push.FirebaseManagerBase;
import com.lanrato.riversdk.push.PushDetectManager;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lanrato.riversdk.action2.PrivacyAction;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.envreport.GlobalEnvReportTask;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.login.AccountBindManager;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.PhoneAuthorizedLoginBtn;
import com.lanrato.riversdk.core.login.model.UserType;
import com.google.android.gms.auth.signin.GoogleSignInService;
import com.facebook.FacebookSdk;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.manager.GlobalSDKUtils;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.share.ShareManager;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.functions.googleplay.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.routing.ComponentRouter;
import com.lanrato.riversdk.viewsize.ViewSizeWatcher;
import com.lanrato.riversdk.netdetect.NetDetectManager;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;
import com.lanrato.riversdk.webcache.WebCacheManager;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;
import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.banner.SDKBannerListener;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.init.SDKInitHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialListener;
import com.lansaren.bridge.thinkingdata.SDKThinkingDataHelperInstance;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataHelper;
import com.lansaren.bridge.videoad.SDKVideoHelper;
import com.lansaren.bridge.videoad.SDKVideoListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import java.util.HashMap;

import kotlinx.coroutines.Job;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.bridge.HelperRegistry;
import app.gesture.GestureExclusion;
import app.launcher.Launcher;
import app.util.HapticsUtil;
import server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.facebookLoginClosed;
import static support.SdkTestSupport.find;
import static support.SdkTestSupport.networkBack;

/**
 * Starts the program the way a game does, with Robolectric as the device and the platform server
 * stand-in on this machine, and prints what each call returned. Run it with
 * mvn -q test -Dtest=ExampleRun (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets the main thread run what the SDK posted to it, such as server replies. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SDKInformation.getInstance().init(app);
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        PlatformServer server = new PlatformServer(Uri.parse(config.getStringData("API_HOST")).getPort(),
                config.getStringData("PRODUCTID"), config.getStringData("SECRETKEY"));
        server.attributeInstall(AppsFlyerLib.getInstance().getAppsFlyerUID(app), "spring_sale");
        server.setPrivacyConfig(1, 0, 1);
        // TCA: what the operator set for the role's stage (2), events and conditions included.
        server.addTcaAction(2, "deeplinkPopup", 1, 5, "", 0, "{\"deeplinkPopup\":{\"url\":\"popup/welcome.html\"}}");
        server.addTcaAction(2, "refreshRiverSdk", 2, 9, "", 0, null);
        server.addTcaAction(2, "sdkPopup", 3, 0, "level_up", 2, "{\"sdkPopup\":{\"url\":\"popup/sale.html\"}}");
        server.addTcaAction(2, "gameButton", 4, 0, "open_menu", 1, "{\"gameButton\":{\"style\":1}}");
        server.addTcaAction(2, "appScore", 5, 0, "", 0, "{\"appScore\":{\"events\":[{\"event\":\"add_server\"}],"
                + "\"title\":\"Enjoying the game?\",\"confirmText\":\"Rate\",\"feedbackText\":\"Feedback\",\"feedbackTip\":\"Thanks for your feedback\"}}");
        server.setEventAction("open_shop", "sdkPopup");
        server.addGameButton("b1", "Shop", "shop.html");
        server.addFunction("user_center");
        server.addFunction("support");
        // The cloud settings the operator set for the game (a Korean game of age level 15).
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_USER_MODE, "2");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "3");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_AREA_CODE_LIST, "82");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_THIRD_LOGIN_LIST, "PHONE_TYPE");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, "15");
        server.addWebPage("web/help.html", "<html><body>Help</body></html>");
        print("platform server stand-in at " + server.getBaseUrl());
        try {
            ActivityController<ExampleHostActivity> controller = Robolectric.buildActivity(ExampleHostActivity.class).setup();
            ExampleHostActivity activity = controller.get();
            settle();
            Launcher launcher = Launcher.getInstance();
            print("cloud settings from the startup config in use: user mode " + SDKInformation.getInstance().getRiverSDKSettings(app).getUserMode()
                    + " (" + GlobalLoginManager.getInstance().getLoginManager2(app).getClass().getSimpleName() + "), app language "
                    + UserInformation.getInstance().getAppLanguage() + ", area codes " + BindInfoStore.getInstance().getLoginConfig(app).getPhoneAreaCodeList());
            print("launch source: openGamePoint=" + launcher.openGamePoint + " openType='" + launcher.openType + "'");
            print("super properties: " + launcher.thinkingData.sdk.getSuperProperties());
            print("log records the server got: " + server.getLogs());
            print("device info the start computed and sent: " + SDKInformation.getInstance().getDeviceInfo());
            print("DNS whitelist, filled from API_HOST at start: " + ApiUrlProvider.getInstance().getHostList());
            for (IpConnectInfo info : IpConnectInfoDao.queryByDate(new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()))) {
                print("DNS connect record: host " + info.getHost() + ", ip " + info.getIp() + ", succeeded "
                        + info.getSuccessCount() + ", failed " + info.getFailCount());
            }

            SDKAggregationHelper aggregation = new SDKAggregationHelper(new SDKAggregationListener() {
                @Override
                public void onLogin(int errorCode, int type, int cancelType, String sqData, String oaid, String accountName,
                                    String avatar, String adjustAdid, String accessToken, String uid, String email) {
                    print("onLogin " + errorCode + " account type " + cancelType + " userId " + sqData + " sign " + oaid
                            + " " + avatar);
                }

                @Override
                public void onLogout(int errorCode, String accountNo) {
                    print("onLogout " + errorCode + " " + accountNo);
                }

                @Override
                public void onPayResult(int finishState, String cpOrderId, String bankId, String tradeId) {
                    print("onPayResult " + finishState + " " + cpOrderId + " " + bankId + " " + tradeId);
                }

                @Override
                public void onSqSDKSetAdChannelDataCallback(String channel) {
                    print("ad channel: " + channel);
                }

                @Override
                public void onFBInfoData(int status, String code) {
                    print("onFBInfoData " + status + " " + code);
                }

                @Override
                public void onSqSDKRequestGoogleSkuDetail(int status, String code) {
                    print("onSqSDKRequestGoogleSkuDetail " + status + " " + code);
                }

                @Override
                public void onSqSDKUnbindPlatform(int status, String code) {
                    print("onSqSDKUnbindPlatform " + status);
                }
            });
            print("gameId (gid from init): " + aggregation.getGameId());
            aggregation.getSqSDKSetAdChannelData();

            SDKThinkingdataHelper thinkingData = new SDKThinkingdataHelper((code, msg) -> print("ThinkingData init: " + code + " " + msg));
            thinkingData.init();
            thinkingData.setUserId("player-42");
            thinkingData.setLoginId("account-42");
            thinkingData.setDynamicSuperPropertiesTracker("level_zone", "forest");
            thinkingData.setTDFirstEvent("first_open", "{\"from\":\"example\"}");
            thinkingData.timeEvent("battle", "{}");
            thinkingData.sendTimeEvent("battle", "{\"result\":\"win\"}");
            thinkingData.setUserOnce("{\"first_server\":\"s1\"}");
            thinkingData.setUserAppend("[\"archer\"]");
            thinkingData.thinkingDataAndH5(new WebView(activity));
            SDKThinkingDataHelperInstance.reportNumber(3);
            print("ThinkingData distinct id: " + thinkingData.getUserId() + ", device id: " + thinkingData.getDeviceId());
            print("ThinkingData super properties: " + thinkingData.getSuperProperties());

            new SDKInitHelper((type, status, message) -> print("ad init " + type + " " + status + " " + message), activity);
            new SDKDownLoadHelper((advertiserType, placementId, adsType, status, message) -> print("ad load " + status));
            new SDKVideoHelper(new PrintingVideoListener());
            new SDKInterstitialHelper(new PrintingInterstitialListener());
            new SDKBannerHelper(new PrintingBannerListener());
            print("bridge helpers registered: " + HelperRegistry.getInstance().helpers.size());

            HapticsUtil haptics = HapticsUtil.getInstance();
            print("vibrate available: " + haptics.isVibrateAvailable());
            haptics.playPredefined(2);
            haptics.playWaveform("{\"timings\":[0,40,60,40],\"amplitudes\":[0,255,0,128]}");
            haptics.cancelVibration();
            print("haptics played: predefined click and a waveform");

            print("openStore returned " + launcher.openStore() + ", started: "
                    + shadowOf(activity).getNextStartedActivity());
            View gameView = activity.getWindow().getDecorView();
            ViewSizeWatcher sizeWatcher = new ViewSizeWatcher(gameView);
            sizeWatcher.setListener((view, width, height) -> print("game view size: " + width + "x" + height));
            sizeWatcher.setup();
            gameView.layout(0, 0, gameView.getHeight(), gameView.getWidth());
            gameView.getViewTreeObserver().dispatchOnGlobalLayout();
            sizeWatcher.dispose();
            print("Google Play auth available: "
                    + new ComponentRouter.HandlerChecker(ComponentType.AUTH).checked(PlatformInfo.Platform.GOOGLEPLAY));
            GestureExclusion.setExclusionRects(activity, false);
            print("gesture exclusion rects: " + activity.getWindow().getDecorView().getRootView().getSystemGestureExclusionRects());
            settle();

            // The web page's net detect: pings the PING_HOSTS setting's hosts, then this machine.
            Job detect = NetDetectManager.INSTANCE.startDetect(activity);
            while (!detect.isCompleted()) {
                Thread.sleep(100);
            }
            for (String line : NetDetectManager.INSTANCE.getDetectLog().split("\n")) {
                print("net detect: " + line);
            }
            // The store's products, as its developer console would list them; its payment sheet
            // (the stand-in) takes no payment, so the purchase ends unpaid.
            ((GooglePlayPurchaseHandler) RouteManager.getInstance().findRoute("/googleplay/purchasev9").getTarget())
                    .addProducts(new PurchaseProductDetails("gem_100", "$0.99", "USD", "990000"));
            aggregation.sqSDKRequestGoogleSkuDetail("{\"productIdList\":[\"gem_100\",\"gem_404\"]}");
            // The operator opens third-party payment: the switch is read at this purchase and
            // closes the store at the next one, with the purchase error tip.
            server.setThirdPaymentOpen(true);
            for (String cpOrderId : new String[]{"cp-1001", "cp-1002"}) {
                aggregation.googlePay("{\"productId\":\"gem_100\",\"cpOrderId\":\"" + cpOrderId + "\",\"serverId\":\"s1\",\"roleId\":\"r42\",\"purchaseType\":1}");
                settle();
            }
            print("order on the server: " + server.getOrder("SO1001-1"));
            Dialog tip = ShadowDialog.getLatestDialog();
            print("purchase error dialog: " + tip.getClass().getSimpleName() + " \"" + ((TextView) tip.findViewById(
                    ResourceUtils.getResourceId(activity, "tv_content"))).getText() + "\"");
            tip.dismiss();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
                if (item.msg.startsWith("RiverDataMonitor: track purchase")) {
                    print("purchase event recorded: " + item.msg);
                }
            }
            privacyAndDialogs(activity, server);
            tcaAndActions(controller, aggregation, server);
            login(activity, aggregation, server);
            push(controller, aggregation, server);
            // Apps on this device that take shares: a chat app, Naver Cafe and VK (other programs).
            for (String shareApp : new String[]{"com.example.chat", "com.nhn.android.navercafe", "com.vkontakte.android"}) {
                ComponentName shareActivity = new ComponentName(shareApp, shareApp + ".ShareActivity");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareActivity);
                IntentFilter takesShares = IntentFilter.create(Intent.ACTION_SEND, "*/*");
                takesShares.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareActivity, takesShares);
            }
            web(activity, aggregation, server);
            // The platform server goes away and the game inits again: the startup it could not
            // report waits in the datastore and reaches the server when the network is back, and
            // the app instance id is reported to AppsFlyer then too.
            server.stop();
            RiverSDKApi.getInstance().sqSDKInit(activity, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    print("init while the server is away: " + statusCode + " " + params);
                }
            });
            settle();
            PlatformServer back = new PlatformServer(Uri.parse(server.getBaseUrl()).getPort(),
                    config.getStringData("PRODUCTID"), config.getStringData("SECRETKEY"));
            try {
                networkBack();
                settle();
                print("offline events the server got when the network was back: " + back.getEvents());
            } finally {
                back.stop();
            }
            print("app instance id: " + FirebaseAnalytics.getInstance(app).getAppInstanceId().getResult());
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
                if (item.msg.contains("instance") || item.msg.contains("onTracking")) {
                    print("instance id report: " + item.msg);
                }
            }

            // Shares as the web page starts them (its share calls come with the web area): the
            // system sheet, Naver Cafe and VK, apps that are other programs on this device.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // what the start opened before (the notification-permission prompt)
            }
            // VK's preview is confirmed the first time and cancelled the second.
            for (String share : new String[]{"system", "naver", "vk btn_vk_preview_confirm", "vk btn_vk_preview_cancel"}) {
                String type = share.split(" ")[0];
                ShareManager.getInstance().share(activity, SocialType.toSocialType(type), "Join me in the forest",
                        "https://game.example/invite", null, "https://game.example/shot.png", new SDKCallback() {
                            @Override
                            public void onResult(int statusCode, Map<String, String> params) {
                                print(type + " share: " + statusCode + " " + params);
                            }
                        });
                if (share.contains(" ")) {
                    Dialog preview = ShadowDialog.getLatestDialog();
                    print("VK preview shows: " + ((TextView) preview.findViewById(
                            ResourceUtils.getResourceId(app, "tv_vk_preview_content"))).getText().toString().replace("\n", " | "));
                    preview.findViewById(ResourceUtils.getResourceId(app, share.split(" ")[1])).performClick();
                    settle();
                }
                Intent left = shadowOf(activity).getNextStartedActivity();
                Intent sent = left == null || left.getPackage() != null ? left : (Intent) left.getParcelableExtra(Intent.EXTRA_INTENT);
                print(type + " share intent that left: " + (left == null ? "none" : (left == sent ? "" : left.getAction() + " of ")
                        + sent.getAction() + " to " + sent.getPackage() + ", text: " + sent.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " | ")));
            }

            controller.pause().stop().destroy();
            print("activity destroyed; registry cleared: " + (HelperRegistry.instance == null));
        } finally {
            server.stop();
        }
    }

    /**
     * The game's logins: the auto login (a guest on the first run), the role report, switching to
     * a Google account (the device's, through Credential Manager), binding and unbinding it, logout.
     */
    private static void login(Activity activity, SDKAggregationHelper aggregation, PlatformServer server) throws Exception {
        aggregation.autoLogin();
        settle();
        print("hasLogin: " + aggregation.hasLogin() + ", user type kept for the next start: "
                + GlobalLoginDao.getInstance().getUserType(activity));
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Ann\",\"roleLevel\":\"7\","
                + "\"vipLevel\":\"1\",\"diamonds\":\"30\",\"castleLevel\":\"2\"}");
        settle();
        print("role the server keeps: " + server.getRole(UserInformation.getInstance().getUserId())
                + ", role the SDK keeps: " + UserInformation.getInstance().getRoleName());
        GoogleSignInService.addAccount("g-42", "Ann G.");
        AccountBindManager.getInstance().bind(activity, UserType.GOOGLE_TYPE, printing("bind Google"));
        settle();
        print("guest account on the server: " + server.getAccount("guest:" + SDKInformation.getInstance().getDeviceId()));
        RiverSDKApi.getInstance().sqSDKUnbindPlatform(activity, UserType.GOOGLE_TYPE, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                print("unbind Google: " + statusCode + " " + params);
            }
        });
        settle();
        DataBundle google = new DataBundle();
        google.putStringData("USERTYPE", UserType.GOOGLE_TYPE.name());
        GlobalLoginManager.getInstance().switchPlatAccount(activity, google, printing("switch to Google"));
        settle();
        print("Google account on the server: " + server.getAccount("google:g-42"));
        aggregation.logout();
        settle();
        print("hasLogin after logout: " + aggregation.hasLogin());
        // The login view's phone button: the server sends a code to the phone, the player types it in.
        GlobalLoginManager.getInstance().presentLoginView(activity);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PhoneAuthorizedLoginBtn.class).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(ResourceUtils.getResourceId(activity, "vet_account")).findViewById(
                ResourceUtils.getResourceId(activity, "et_input_text"))).setText("1012345678");
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        settle();
        print("code the server sent to +82 1012345678: " + server.getVerifyCode("821012345678"));
        ((TextView) form.findViewById(ResourceUtils.getResourceId(activity, "vet_password")).findViewById(
                ResourceUtils.getResourceId(activity, "et_input_text"))).setText(server.getVerifyCode("821012345678"));
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        settle();
        print("phone login: hasLogin " + aggregation.hasLogin() + ", user type " + GlobalLoginDao.getInstance().getUserType(activity)
                + ", account on the server: " + server.getAccount("phone:821012345678"));
        aggregation.logout();
        settle();
        // The device's Facebook app: the player and two friends, one of whom plays the game.
        FacebookSdk.setAccount("fb-9", "Bo");
        FacebookSdk.addFriend("fb-10", "Cy", true);
        FacebookSdk.addFriend("fb-11", "Di", false);
        aggregation.getFBInfo();
        // Facebook's login screen closes signed in: its result reaches the host's onActivityResult.
        facebookLoginClosed(activity, Activity.RESULT_OK);
        print("Facebook's login screen closed signed in; the host's onActivityResult handed its result on");
        settle();
    }

    /**
     * Push: the player logs in again with notifications off (the FCM token goes to the server, the
     * permission prompt shows 1.5 s later), taps a notification while the game runs, and the web
     * page's push checks and guide step run.
     */
    private static void push(ActivityController<ExampleHostActivity> controller, SDKAggregationHelper aggregation,
                             PlatformServer server) throws Exception {
        Activity activity = controller.get();
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        aggregation.autoLogin();
        settle();
        Thread.sleep(1500);
        settle();
        String uid = UserInformation.getInstance().getUserId();
        print("FCM token from the served FirebaseMessaging (scope " + FirebaseMessaging.INSTANCE_ID_SCOPE
                + "; FCM's token service is the stand-in): " + FirebaseMessaging.getInstance().getToken().getResult());
        print("FCM token on the server: " + server.getPushToken(uid) + ", uploads: " + server.getTokenUploads()
                + ", permission prompts: " + StorageHelper.getInstance().getPromptCount(activity));
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Ann\",\"roleLevel\":\"7\"}");
        settle();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the login opened before
        }
        controller.newIntent(new Intent(FirebaseManagerBase.ACTION_OPEN_GAME_ACTIVITY).putExtra("SEND_ID", "send-1")
                .putExtra("FUNCTION_OPEN", "browser").putExtra("FORWARD_LINK", "https://game.example/event"));
        settle();
        Intent target = shadowOf(activity).getNextStartedActivity();
        print("notification opens the server counted: " + server.getOpenedSends() + ", target opened: "
                + target.getAction() + " " + target.getDataString());
        PushDetectManager.getInstance().pushDetect(activity, info -> print("push detect: " + info));
        SDKCallback printingResult = new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                print("push result: " + statusCode);
            }
        };
        PushDetectManager.getInstance().operateGuide(activity, "notice_permission", printingResult);
        print("guide opened: " + shadowOf(activity).getNextStartedActivity());
        PushDetectManager.getInstance().checkNoticePermission(activity, printingResult);
    }

    private static ResponseCallback<Map<String, String>> printing(final String what) {
        return new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                print(what + ": " + code + " " + data);
            }

            @Override
            public void onError(int code, String msg) {
                print(what + " error: " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                print(what + " failed: " + code + " " + msg);
            }
        };
    }

    /**
     * The startup config's privacy rule (1, the plain dialog) and custom-dialog rule, the
     * "openRule" action's early privacy popup, the env report, the adapters and a custom dialog.
     */
    private static void privacyAndDialogs(Activity activity, PlatformServer server) throws Exception {
        print("privacy rule from the startup config: " + GlobalLoginDao.getInstance().getShowPrivacyRule(activity)
                + ", custom dialog rule: " + CustomDialogManager.getDialogRule(activity)
                + ", app language: " + UserInformation.getInstance().getAppLanguage());
        PrivacyAction openRule = new PrivacyAction("openRule");
        openRule.parseConfig(1, new JSONObject(), null);
        openRule.init(activity);
        Dialog age = ShadowDialog.getLatestDialog();
        print("Korean age dialog for the server's age level " + BindInfoStore.getInstance().getBindInfo(activity).getKoreaAgeLevel()
                + ": \"" + ((TextView) age.findViewById(ResourceUtils.getResourceId(activity, "tv_title"))).getText() + "\"; the player is an adult");
        ((RadioButton) age.findViewById(ResourceUtils.getResourceId(activity, "rb_above_age"))).setChecked(true);
        age.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("privacy popup at start: " + privacy.getClass().getSimpleName() + "; the player agrees");
        privacy.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        print("agreed: " + GlobalLoginDao.getInstance().isAgreed(activity));
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 2, new AcceptCallback() {
            @Override
            public void onAccepted() {
                print("privacy popup after login (trigger 2): accepted without a dialog");
            }

            @Override
            public void onRefused() {
                print("privacy popup after login (trigger 2): refused");
            }
        });
        new GlobalEnvReportTask().reportEnvToServer(activity, new HashMap<String, Object>());
        settle();
        print("env reports the server got: " + server.getEnvReports());
        print("adapters: " + AdapterProvider.getUIAdapter().getClass().getSimpleName() + ", brand "
                + AdapterProvider.getBrandAdapter().getBrandName() + ", FAQ page " + GlobalSDKUtils.getFaqAssetPath(activity));
        CustomDialogManager.getInstance().showDialog(activity, new DialogParams()
                .setTitleParams(new TitleParams().setText("Event"))
                .setContentParams(new ContentParams().setText("A new event starts today"))
                .setConfirmBtnParams(new BtnParams().setText("Open").setLink("https://example.invalid/event").setAction("openBrowser")));
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        while (link != null && !Intent.ACTION_VIEW.equals(link.getAction())) {
            link = shadowOf(activity).getNextStartedActivity();
        }
        print("custom dialog link opened: " + (link == null ? null : link.getDataString()));
        SdkActions.requestSdkParam(activity, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                print("SDK functions from the server: " + data);
            }

            @Override
            public void onError(int code, String msg) {
                print("SDK functions error " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                print("SDK functions failure " + code + " " + msg);
            }
        });
        settle();
    }

    private static Intent lastPage;

    /** The page the latest SDK page activity opened shows. */
    private static String popupPage() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && GlobalWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                lastPage = next;
            }
        }
        return lastPage == null ? null : lastPage.getStringExtra("url");
    }

    /** The latest SDK page, opened over the game as the player sees it. */
    private static ActivityController<GlobalWebActivity> openPage(ActivityController<ExampleHostActivity> game) {
        popupPage();
        return openOver(game, GlobalWebActivity.class, lastPage);
    }

    /** The SDK's screen the intent starts, over the game. */
    private static <T extends Activity> ActivityController<T> openOver(ActivityController<ExampleHostActivity> game,
                                                                       Class<T> type, Intent intent) {
        game.pause();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The page closed: it goes and the game is in front again. */
    private static void closed(ActivityController<ExampleHostActivity> game, ActivityController<? extends Activity> page)
            throws InterruptedException {
        page.pause().stop().destroy();
        game.resume();
        settle();
    }

    /** The page calls sdkCtrl.enter(method, json); what the page's JS callback got last. */
    private static String pageCalls(Activity page, String method, String json) throws Exception {
        WebView view = find(page.findViewById(android.R.id.content), WebView.class);
        Object bridge = shadowOf(view).getJavascriptInterface("sdkCtrl");
        bridge.getClass().getMethod("enter", String.class, String.class).invoke(bridge, method, json);
        settle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /** The float view's ball on the game's screen. */
    private static View ball(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && "SDK".contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Web pages: the game opens a link, the page (another program) calls the "sdkCtrl" bridge by
     * its method names with its JSON and gets the answers in its JS callbacks; the web cache the
     * startup preloaded; the FAQ from the game.
     */
    private static void web(Activity activity, SDKAggregationHelper aggregation, PlatformServer server) throws Exception {
        popupPage();
        aggregation.sqSDKOpenLink(server.getBaseUrl() + "web/help.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print("open link: SDK page " + intent.getComponent().getShortClassName() + " " + intent.getStringExtra("url"));
        settle();
        Activity pageActivity = Robolectric.buildActivity(GlobalWebActivity.class, intent).setup().get();
        String[][] pageCalls = {{"initPageInfo", "{\"callback\":\"onInit\"}"}, {"checkNoticePerm", "{\"callback\":\"onPerm\"}"},
                {"pushDetect", "{\"callback\":\"onDetect\"}"}, {"shareToSocialAPP", "{\"callback\":\"onShare\",\"socialType\":\"system\",\"text\":\"hi\",\"imageBase64Str\":\"iVBORw0KGgo=\"}"},
                {"noSuchMethod", "{\"callback\":\"onNone\"}"}};
        for (String[] call : pageCalls) {
            print("page calls " + call[0] + ", the last JS callback it got: " + pageCalls(pageActivity, call[0], call[1]));
        }
        Intent shared = shadowOf(pageActivity).getNextStartedActivity();
        print("the page's share sheet got the image as " + ((Intent) shared.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        Cursor shares = SQLiteDatabase.openDatabase(activity.getDatabasePath("RiverSDK_tca.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select event_name, event_value from event_recorded where event_type = ?", new String[]{"share"});
        while (shares.moveToNext()) {
            print("share event TCA recorded: " + shares.getString(0) + " " + shares.getString(1));
        }
        shares.close();
        print("web cache holds web/help.html from the startup preload: "
                + (WebCacheManager.getInstance().get(server.getBaseUrl() + "web/help.html") != null));
        UserInformation.getInstance().setAppLanguage("ja-JP");
        aggregation.showPresentFAQView();
        settle();
        print("FAQ for ja-JP (falls back to en-US): " + popupPage());
    }

    /**
     * TCA: the role report runs stage 2 (the deeplink popup first, then the float view), the
     * game's events are recorded and checked with the server, and run a popup, the game buttons,
     * the review, and an event action.
     */
    private static void tcaAndActions(ActivityController<ExampleHostActivity> game, SDKAggregationHelper aggregation,
                                      PlatformServer server) throws Exception {
        Activity activity = game.get();
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
        settle();
        print("TCA stage 2, deeplink popup first: " + popupPage());
        ActivityController<GlobalWebActivity> deeplink = openPage(game);
        deeplink.get().onBackPressed();
        settle();
        closed(game, deeplink);
        print("deeplink popup closed with the back key, then the float view set up with the role's functions: "
                + FloatViewManager.getInstance().isInitialized() + " (role " + UserInformation.getInstance().getRoleId()
                + "), ball shown: " + ball(activity).isShown());
        game.pause();
        settle();
        print("game paused, ball shown: " + ball(activity).isShown());
        game.resume();
        settle();
        print("game resumed, ball shown: " + ball(activity).isShown());
        Dialog overlay = ShadowDialog.getLatestDialog();
        if (overlay != null && overlay.isShowing()) {
            overlay.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).performClick();
        }
        ball(activity).performClick();
        Intent helper = shadowOf(activity).getNextStartedActivity();
        while (helper != null && !GameHelperActivity.class.getName().equals(helper.getComponent().getClassName())) {
            helper = shadowOf(activity).getNextStartedActivity();
        }
        ActivityController<GameHelperActivity> helperPage = openOver(game, GameHelperActivity.class, helper);
        print("ball tapped: game helper " + helperPage.get().getIntent().getStringExtra("url") + ", it calls initPageInfo and gets: "
                + pageCalls(helperPage.get(), "initPageInfo", "{\"callback\":\"onInit\"}"));
        // The player closes it with the back key.
        helperPage.get().onBackPressed();
        closed(game, helperPage);
        String before = popupPage();
        aggregation.trackGameEvent("custom", "level_up", "1");
        settle();
        print("level_up once (the condition wants 2): new popup " + !java.util.Objects.equals(before, popupPage()));
        aggregation.trackGameEvent("custom", "level_up", "2");
        settle();
        print("level_up twice: popup " + popupPage());
        ActivityController<GlobalWebActivity> sale = openPage(game);
        pageCalls(sale.get(), "onPopupWindowFinished", "{}");
        print("the popup page finishes: closing " + sale.get().isFinishing() + ", popup params now "
                + PopupManager.getInstance().buildParams());
        closed(game, sale);
        aggregation.trackGameEvent("custom", "open_menu", "");
        settle();
        ViewGroup buttons = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(GameButtonManager.VIEW_TAG);
        print("game buttons: " + (buttons == null ? 0 : buttons.getChildCount()));
        if (buttons != null) {
            buttons.getChildAt(0).performClick();
            settle();
            print("button click the server got: " + server.getButtonClicks() + ", page " + popupPage());
        }
        aggregation.trackGameEvent("custom", "finish_add_server", "");
        settle();
        Dialog review = ShadowDialog.getLatestDialog();
        print("review dialog after finish_add_server: " + review.getClass().getSimpleName() + "; the player gives feedback");
        review.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        print("then: " + thanks.getClass().getSimpleName() + " \"" + ((android.widget.TextView) thanks.findViewById(
                ResourceUtils.getResourceId(activity, "tv_success_tip"))).getText() + "\"");
        aggregation.trackGameEvent("custom", "open_shop", "");
        settle();
        print("event action of open_shop: popup " + popupPage());
        print("TCA requests the server got: " + tcaPaths(server, 0));
        // The game's settings pick TCA's first version: the role's stage and the events go to it.
        int sent = server.getTcaRequests().size();
        SDKInformation.getInstance().getGameConfig().putStringData("TCA_VERSION", "1");
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
        settle();
        ActivityController<GlobalWebActivity> welcome = openPage(game);
        // The player closes this one with the page's close bar.
        find(welcome.get().findViewById(android.R.id.content), android.widget.Button.class).performClick();
        print("TCA_VERSION=1 popup closed with its close bar: " + welcome.get().isFinishing());
        closed(game, welcome);
        aggregation.trackGameEvent("custom", "level_up", "3");
        settle();
        print("TCA_VERSION=1, requests the server got: " + tcaPaths(server, sent) + ", popup " + popupPage());
    }

    private static String tcaPaths(PlatformServer server, int from) {
        StringBuilder paths = new StringBuilder();
        java.util.List<Map<String, String>> requests = new java.util.ArrayList<>(server.getTcaRequests());
        for (Map<String, String> request : requests.subList(from, requests.size())) {
            paths.append(request.get("path")).append(request.containsKey("eventCount") ? "(count " + request.get("eventCount") + ")" : "").append(' ');
        }
        return paths.toString();
    }

    private static final class PrintingVideoListener implements SDKVideoListener {
        public void onRewardedVideoAdOpened(String a, String p, int s, String id) { print("video opened " + p); }
        public void onRewardedVideoAdPlayClicked(String a, String p) { print("video clicked " + p); }
        public void onRewardedVideoAdRewarded(String a, String p, boolean s) { print("video rewarded " + s); }
        public void onRewardedVideoAdShowFailed(String a, String p, int s, String msg) { print("video failed " + msg); }
        public void onRewardedVideoAdClosed(String a, String p) { print("video closed " + p); }
        public void onRewardedVideoAdShowPrice(String a, String p, long price, String id) { print("video price " + price); }
    }

    private static final class PrintingInterstitialListener implements SDKInterstitialListener {
        public void onInterstitialAdOpened(String a, String p, int s, String id) { print("interstitial opened " + p); }
        public void onInterstitialAdPlayClicked(String a, String p) { print("interstitial clicked " + p); }
        public void onInterstitialAdRewarded(String a, String p, boolean s) { print("interstitial rewarded " + s); }
        public void onInterstitialAdShowFailed(String a, String p, int s, String msg) { print("interstitial failed " + msg); }
        public void onInterstitialAdClosed(String a, String p) { print("interstitial closed " + p); }
        public void onInterstitialAdShowPrice(String a, String p, long price, String id) { print("interstitial price " + price); }
    }

    private static final class PrintingBannerListener implements SDKBannerListener {
        public void onBannerAdShowFailed(String a, String p, int s, String id) { print("banner failed " + p); }
        public void onBannerAdOpened(String a, String p, int s, String id) { print("banner opened " + p); }
        public void onBannerAdClosed(String a, String p) { print("banner closed " + p); }
        public void onBannerAdRewarded(String a, String p, boolean s) { print("banner rewarded " + s); }
        public void onBannerAdPlayClicked(String a, String p) { print("banner clicked " + p); }
    }
}
