/*
 * Runs the SDK end to end under Robolectric in one JUnit method. run() marks the host's manifest,
 * starts a local PlatformServer on the port of the config's API_HOST, loads it with the operator's
 * settings and registers share apps and accounts on the device. It then drives one
 * ExampleHostActivity through fixed sections in order and prints what each SDK call returned.
 * Later sections read what earlier ones left: the login state, ShadowDialog's latest dialog, the
 * queue of started activities and the static lastPage. The helpers settle, popupPage, openPage,
 * openLink and pageCalls carry the moves the sections share.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.signin.GoogleSignInService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.functions.googleplay.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.netdetect.NetDetectManager;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.push.FirebaseManagerBase;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lanrato.riversdk.webcache.WebCacheManager;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;
import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.banner.SDKBannerListener;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.init.SDKInitHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialListener;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataHelper;
import com.lansaren.bridge.videoad.SDKVideoHelper;
import com.lansaren.bridge.videoad.SDKVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.gesture.GestureExclusion;
import app.launcher.Launcher;
import app.util.HapticsUtil;
import server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.ball;
import static support.SdkTestSupport.closed;
import static support.SdkTestSupport.facebookLoginClosed;
import static support.SdkTestSupport.find;
import static support.SdkTestSupport.networkBack;
import static support.SdkTestSupport.openOver;

/**
 * Starts the program the way a game does, with Robolectric as the device and the platform server
 * stand-in on this machine, and prints what each call returned. It does only the host game's part
 * (the bridge helpers, RiverSDKApi and the activity's lifecycle), the player's (clicks and the
 * back key on the SDK's screens, a page's sdkCtrl calls, the device's accounts and apps) and the
 * server operator's (the stand-in's settings). Run it with mvn -q test -Dtest=ExampleRun (see
 * README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Tags every line the run prints with "[example] ", which sets the run's own output apart from
     * what the SDK and libraries write to standard output.
     */
    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** Lets the main thread run what the SDK posted to it, such as server replies. */
    private static void settle() throws InterruptedException {
        // Runs twenty rounds. Each round runs every task queued on the main looper, then sleeps 50
        // ms so background threads can post replies for the next round. The whole call takes at
        // least about one second, and work posted after the last round waits for the next settle.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The game's manifest declares the leisure login (meta-data RiverSDK.LeisureMode).
        ApplicationInfo manifest = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The meta-data Bundle is null when the manifest declares none, and putBoolean on null
        // would throw, so an empty Bundle is put in first.
        manifest.metaData = manifest.metaData == null ? new Bundle() : manifest.metaData;
        manifest.metaData.putBoolean("RiverSDK.LeisureMode", true);
        // The flag is in place before SDKInformation's init and before the host activity is built,
        // so the SDK reads the manifest only after it is set.
        SDKInformation.getInstance().init(app);
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        // The server listens on the port of the game config's API_HOST, so requests the SDK sends
        // to its configured host reach it. Uri.getPort gives -1 when API_HOST names no port.
        PlatformServer server = new PlatformServer(Uri.parse(config.getStringData("API_HOST")).getPort(),
                config.getStringData("PRODUCTID"), config.getStringData("SECRETKEY"));
        // What the operator set: the install's campaign, the privacy rule (1, the plain dialog),
        // TCA's stages, events and conditions, the game buttons and functions, the cloud settings
        // of the game (a Korean game of age level 15) and a page.
        server.attributeInstall(AppsFlyerLib.getInstance().getAppsFlyerUID(app), "spring_sale");
        server.setPrivacyConfig(1, 0, 1);
        server.addTcaAction(1, "openRule", 6, 0, "", 0, null);
        server.addTcaAction(2, "deeplinkPopup", 1, 5, "", 0, "{\"deeplinkPopup\":{\"url\":\"popup/welcome.html\"}}");
        server.addTcaAction(2, "refreshRiverSdk", 2, 9, "", 0, null);
        // This action's condition takes level_up with 2. tcaAndActions tracks level_up with value
        // 1 and then 2, and prints after each whether a popup page opened.
        server.addTcaAction(2, "sdkPopup", 3, 0, "level_up", 2, "{\"sdkPopup\":{\"url\":\"popup/sale.html\"}}");
        server.addTcaAction(2, "gameButton", 4, 0, "open_menu", 1, "{\"gameButton\":{\"style\":1}}");
        server.addTcaAction(2, "appScore", 5, 0, "", 0, "{\"appScore\":{\"events\":[{\"event\":\"add_server\"}],"
                + "\"title\":\"Enjoying the game?\",\"confirmText\":\"Rate\",\"feedbackText\":\"Feedback\",\"feedbackTip\":\"Thanks for your feedback\"}}");
        // An event action: when the game tracks open_shop, tcaAndActions prints which popup page
        // the SDK opened.
        server.setEventAction("open_shop", "sdkPopup");
        server.addGameButton("b1", "Shop", "shop.html");
        server.addFunction("user_center");
        server.addFunction("support");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_USER_MODE, "2");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "3");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_AREA_CODE_LIST, "82");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_THIRD_LOGIN_LIST, "GOOGLE_TYPE,FACEBOOK_TYPE");
        // start() prints this level beside the title of the Korean age dialog.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, "15");
        server.addWebPage("web/help.html", "<html><body>Help</body></html>");
        // The player's device: apps that take shares (a chat app, Naver Cafe and VK), a Google
        // account, and the Facebook app's account with two friends, one of whom plays the game.
        for (String shareApp : new String[]{"com.example.chat", "com.nhn.android.navercafe", "com.vkontakte.android"}) {
            ComponentName shareActivity = new ComponentName(shareApp, shareApp + ".ShareActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareActivity);
            IntentFilter takesShares = IntentFilter.create(Intent.ACTION_SEND, "*/*");
            takesShares.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareActivity, takesShares);
        }
        // The account id g-42 comes back in login(), which prints the server's account google:g-42
        // after the page switches to Google.
        GoogleSignInService.addAccount("g-42", "Ann G.");
        // getFBInfo in login() asks for this account's data, and the answer comes back in
        // onFBInfoData.
        FacebookSdk.setAccount("fb-9", "Bo");
        FacebookSdk.addFriend("fb-10", "Cy", true);
        FacebookSdk.addFriend("fb-11", "Di", false);
        print("platform server stand-in at " + server.getBaseUrl());
        // The try/finally stops the server even when a section throws. offline() also stops it as
        // part of its own scenario.
        try {
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so the host forwards onCreate, onStart and onResume to the SDK before the run goes
            // on.
            ActivityController<ExampleHostActivity> game = Robolectric.buildActivity(ExampleHostActivity.class).setup();
            Activity activity = game.get();
            // start() reads the dialog ShadowDialog saw last, so the work the SDK posted while
            // starting has to run first.
            settle();
            start(activity, server);
            // One helper with one printing listener serves every later section. Login, logout,
            // pay, ad-channel and Facebook results come back through that listener.
            SDKAggregationHelper aggregation = new SDKAggregationHelper(new PrintingAggregationListener());
            print("gameId (gid from init): " + aggregation.getGameId() + ", opened from a game point: "
                    + aggregation.getOpenGamePointStatus());
            // The answer arrives in onSqSDKSetAdChannelDataCallback and is printed as the ad
            // channel.
            aggregation.getSqSDKSetAdChannelData();
            pluginCalls(activity);
            // The sections share one game instance and one helper, so their order matters. For
            // example, login() ends signed in with Google before push() logs in again with
            // notifications off.
            tcaAndActions(game, aggregation, server);
            login(game, aggregation, server);
            push(game, aggregation, server);
            purchases(activity, aggregation, server);
            web(game, aggregation, server);
            offline(activity, server);
            // Tear-down reaches the SDK through the host's onPause, onStop and onDestroy, each of
            // which calls the SDK before its super call.
            game.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * The start: TCA's stage 1 runs the "openRule" action, the Korean age check and the privacy
     * dialog; the cloud settings, what the server got and the DNS records.
     */
    private static void start(Activity activity, PlatformServer server) {
        // start() relies on the age dialog being the latest dialog when it begins. It also relies
        // on the privacy dialog taking that place once the age confirm is clicked. In any other
        // order a findViewById below returns null.
        Dialog age = ShadowDialog.getLatestDialog();
        print("Korean age dialog for the server's age level " + BindInfoStore.getInstance().getBindInfo(activity).getKoreaAgeLevel()
                + ": \"" + ((TextView) age.findViewById(ResourceUtils.getResourceId(activity, "tv_title"))).getText() + "\"; the player is an adult");
        ((RadioButton) age.findViewById(ResourceUtils.getResourceId(activity, "rb_above_age"))).setChecked(true);
        age.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("privacy popup at start: " + privacy.getClass().getSimpleName() + "; the player agrees");
        privacy.findViewById(ResourceUtils.getResourceId(activity, "btn_confirm")).performClick();
        // isAgreed shows whether the privacy confirm above was stored.
        print("agreed: " + GlobalLoginDao.getInstance().isAgreed(activity));
        // These are the values the server was given in run(): user mode 2, app language 3 and the
        // area code list 82. The login manager's class is printed beside the user mode.
        print("cloud settings from the startup config in use: user mode " + SDKInformation.getInstance().getRiverSDKSettings(activity).getUserMode()
                + " (" + GlobalLoginManager.getInstance().getLoginManager(activity).getClass().getSimpleName() + "), app language "
                + UserInformation.getInstance().getAppLanguage() + ", area codes " + BindInfoStore.getInstance().getLoginConfig(activity).getPhoneAreaCodeList());
        print("log records the server got: " + server.getLogs());
        // DNS records are kept under a key per day. The key is today's date in yyyy_MM_dd form in
        // the default locale, so only records stored under today's key are listed.
        for (IpConnectInfo info : IpConnectInfoDao.queryByDate(new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()))) {
            print("DNS connect record: host " + info.getHost() + ", ip " + info.getIp() + ", succeeded "
                    + info.getSuccessCount() + ", failed " + info.getFailCount());
        }
    }

    /** The plug-in's other calls: ThinkingData, the ad helpers, haptics, the store, gestures. */
    private static void pluginCalls(Activity activity) throws InterruptedException {
        // The init result comes back through the lambda as a code and a message.
        SDKThinkingdataHelper thinkingData = new SDKThinkingdataHelper((code, msg) -> print("ThinkingData init: " + code + " " + msg));
        thinkingData.init();
        thinkingData.setUserId("player-42");
        // getSuperProperties, printed below, shows what the helper holds after this dynamic
        // property is set.
        thinkingData.setDynamicSuperPropertiesTracker("level_zone", "forest");
        thinkingData.sendTimeEvent("battle", "{\"result\":\"win\"}");
        print("ThinkingData distinct id: " + thinkingData.getUserId() + ", device id: " + thinkingData.getDeviceId());
        print("ThinkingData super properties: " + thinkingData.getSuperProperties());
        // The ad helpers are only built with printing listeners. Anything they report appears as
        // the lines those listeners print.
        new SDKInitHelper((type, status, message) -> print("ad init " + type + " " + status + " " + message), activity);
        new SDKDownLoadHelper((advertiserType, placementId, adsType, status, message) -> print("ad load " + status));
        new SDKVideoHelper(new PrintingVideoListener());
        new SDKInterstitialHelper(new PrintingInterstitialListener());
        new SDKBannerHelper(new PrintingBannerListener());
        HapticsUtil haptics = HapticsUtil.getInstance();
        print("vibrate available: " + haptics.isVibrateAvailable());
        haptics.playPredefined(2);
        // The waveform JSON pairs four timings with four amplitudes by position, with the
        // amplitudes here running from 0 to 255.
        haptics.playWaveform("{\"timings\":[0,40,60,40],\"amplitudes\":[0,255,0,128]}");
        haptics.cancelVibration();
        // openStore's return value and the next intent the activity started are printed together.
        print("openStore returned " + Launcher.getInstance().openStore() + ", started: " + shadowOf(activity).getNextStartedActivity());
        GestureExclusion.setExclusionRects(activity, false);
        // The rects are read back from the root of the window's decor view.
        print("gesture exclusion rects: " + activity.getWindow().getDecorView().getRootView().getSystemGestureExclusionRects());
        // settle lets the work the helpers posted run before the TCA section.
        settle();
    }

    /**
     * Purchases: the store's products (as its developer console lists them) and two purchases;
     * the store's payment sheet (the stand-in) takes no payment, and the operator then opens
     * third-party payment, which closes the store at the next one with the purchase error tip.
     */
    private static void purchases(Activity activity, SDKAggregationHelper aggregation, PlatformServer server) throws Exception {
        ((GooglePlayPurchaseHandler) RouteManager.getInstance().findRoute("/googleplay/purchasev9").getTarget())
                .addProducts(new PurchaseProductDetails("gem_100", "$0.99", "USD", "990000"));
        // gem_100 is the one product added above and gem_404 is not. The reply in
        // onSqSDKRequestGoogleSkuDetail therefore covers one known id and one unknown id.
        aggregation.sqSDKRequestGoogleSkuDetail("{\"productIdList\":[\"gem_100\",\"gem_404\"]}");
        // cp-1001 goes through while third-party payment is still off, and only then does the
        // server open it, so cp-1002 meets it open. The setThirdPaymentOpen after the second pass
        // changes no purchase made here.
        for (String cpOrderId : new String[]{"cp-1001", "cp-1002"}) {
            // The server and role ids match those of the role reports in the other sections.
            aggregation.googlePay("{\"productId\":\"gem_100\",\"cpOrderId\":\"" + cpOrderId + "\",\"serverId\":\"s1\",\"roleId\":\"r42\",\"purchaseType\":1}");
            settle();
            server.setThirdPaymentOpen(true);
        }
        print("order on the server: " + server.getOrder("SO1001-1"));
        // After cp-1002 the latest dialog is the purchase error tip. Its tv_content text is
        // printed, and then it is dismissed so it no longer shows over the game.
        Dialog tip = ShadowDialog.getLatestDialog();
        print("purchase error dialog: " + tip.getClass().getSimpleName() + " \"" + ((TextView) tip.findViewById(
                ResourceUtils.getResourceId(activity, "tv_content"))).getText() + "\"");
        tip.dismiss();
        // Purchase tracking is read from the RiverSDK log tag, and only messages starting with the
        // track-purchase prefix are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
            if (item.msg.startsWith("RiverDataMonitor: track purchase")) {
                print("purchase event recorded: " + item.msg);
            }
        }
    }

    /**
     * The game's logins: the auto login (a guest on the first run) and the role report; on the
     * SDK's page the player binds the device's Google account, unbinds it and switches to it;
     * logout; the operator asks the guest to log in by hand, so the next auto login shows the
     * login view, where the player logs in with Google; Facebook's login for the friends.
     */
    private static void login(ActivityController<ExampleHostActivity> game, SDKAggregationHelper aggregation,
                              PlatformServer server) throws Exception {
        Activity activity = game.get();
        // On the first run the auto login signs in a guest, and the outcome arrives in the
        // listener's onLogin.
        aggregation.autoLogin();
        settle();
        print("hasLogin: " + aggregation.hasLogin() + ", user type kept for the next start: "
                + GlobalLoginDao.getInstance().getUserType(activity));
        // The device's FCM token is printed beside the token the server stored for the current
        // user id.
        print("FCM token from the served FirebaseMessaging (FCM's token service is the stand-in): "
                + FirebaseMessaging.getInstance().getToken().getResult() + ", the server got for the player: "
                + server.getPushToken(UserInformation.getInstance().getUserId()));
        // The role report sends every value as a JSON string. After settle, the role the server
        // stored for the user id is printed.
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Ann\",\"roleLevel\":\"7\","
                + "\"vipLevel\":\"1\",\"diamonds\":\"30\",\"castleLevel\":\"2\"}");
        settle();
        print("role the server keeps: " + server.getRole(UserInformation.getInstance().getUserId()));
        // The guest's account key on the server is "guest:" followed by the SDK's device id.
        String guest = "guest:" + SDKInformation.getInstance().getDeviceId();
        // openLink returns the SDK page built over the game. The bind, unbind and switch calls
        // below all go to that one page, and each returns the JS the page evaluated last.
        ActivityController<GlobalWebActivity> page = openLink(game, aggregation, server.getBaseUrl() + "web/help.html");
        // The page passes type gp for Google, and the guest account printed next shows what the
        // bind changed.
        print("page binds Google: " + pageCalls(page.get(), "bindAccount", "{\"callback\":\"onBind\",\"type\":\"gp\"}"));
        print("guest account on the server: " + server.getAccount(guest));
        print("page unbinds Google: " + pageCalls(page.get(), "unbindAccount", "{\"callback\":\"onUnbind\",\"type\":\"gp\"}"));
        print("page switches to Google: " + pageCalls(page.get(), "switchAccount", "{\"callback\":\"onSwitch\",\"type\":\"gp\"}"));
        // google:g-42 joins the provider with the device account id added in run().
        print("Google account on the server: " + server.getAccount("google:g-42"));
        // The back key closes the page before the logout.
        page.get().onBackPressed();
        closed(game, page);
        aggregation.logout();
        settle();
        print("hasLogin after logout: " + aggregation.hasLogin());
        // The operator asks the guest to log in again by hand: the next auto login fails and shows
        // the login view, where the player logs in with the device's Google account.
        server.requireLoginByHand(guest);
        aggregation.autoLogin();
        settle();
        // The Google button is found by its class anywhere in the latest dialog's view tree. The
        // click signs in with the device's Google account.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GoogleAuthrizedLoginBtn.class).performClick();
        settle();
        print("login view's Google button: user type " + GlobalLoginDao.getInstance().getUserType(activity)
                + ", uid " + UserInformation.getInstance().getUserId());
        aggregation.getFBInfo();
        // Facebook's login screen closes signed in: its result reaches the host's onActivityResult.
        facebookLoginClosed(activity, Activity.RESULT_OK);
        // settle lets the SDK's handling of the Facebook result post its callbacks.
        settle();
    }

    /**
     * Push: the player logs in again with notifications off (the permission prompt shows 1.5 s
     * later; the FCM token the server has is not sent again) and taps a notification while the
     * game runs.
     */
    private static void push(ActivityController<ExampleHostActivity> game, SDKAggregationHelper aggregation,
                             PlatformServer server) throws Exception {
        Activity activity = game.get();
        // With notifications off, the login below leads the SDK to schedule its permission prompt.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        aggregation.autoLogin();
        settle();
        // The prompt is scheduled 1.5 s after the login, and one settle waits only about 1 s. The
        // 1500 ms sleep and a second settle let the delayed task run before the count is read.
        Thread.sleep(1500);
        settle();
        // The upload count shows whether this login sent the FCM token again. The prompt count
        // comes from StorageHelper.
        print("token uploads the server got: " + server.getTokenUploads() + ", permission prompts: "
                + StorageHelper.getInstance().getPromptCount(activity));
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Ann\",\"roleLevel\":\"7\"}");
        settle();
        // Drains every intent queued so far, so the next getNextStartedActivity after the
        // notification returns what the notification opened.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the login opened before
        }
        // Sent through game.newIntent, so it reaches the SDK by the host's onNewIntent. The extras
        // carry a send id, the function to open and a forward link.
        game.newIntent(new Intent(FirebaseManagerBase.ACTION_OPEN_GAME_ACTIVITY).putExtra("SEND_ID", "send-1")
                .putExtra("FUNCTION_OPEN", "browser").putExtra("FORWARD_LINK", "https://game.example/event"));
        settle();
        // The intent the notification opened. Its action and data string are printed beside the
        // server's count of opened sends.
        Intent target = shadowOf(activity).getNextStartedActivity();
        print("notification opens the server counted: " + server.getOpenedSends() + ", target opened: "
                + target.getAction() + " " + target.getDataString());
    }

    /**
     * Web pages: the game opens a link, the page (another program) calls the "sdkCtrl" bridge by
     * its method names with its JSON and gets the answers in its JS callbacks: the network
     * diagnosis and its log upload, the push checks and guide, shares (the share sheet with the
     * page's image, Naver Cafe, VK after its preview, confirmed then cancelled); the web cache the
     * startup preloaded; the FAQ from the game.
     */
    private static void web(ActivityController<ExampleHostActivity> game, SDKAggregationHelper aggregation,
                            PlatformServer server) throws Exception {
        Activity activity = game.get();
        ActivityController<GlobalWebActivity> page = openLink(game, aggregation, server.getBaseUrl() + "web/help.html");
        Activity pageActivity = page.get();
        // initPageInfo's answer is the JS evaluated for the onInit callback.
        print("page calls initPageInfo: " + pageCalls(pageActivity, "initPageInfo", "{\"callback\":\"onInit\"}"));
        // startNetDetect takes no callback. The detection runs in the background and fills
        // NetDetectManager's log.
        pageCalls(pageActivity, "startNetDetect", "{}");
        // Polls every 100 ms, with no time limit, until the detection has written its first line.
        while (NetDetectManager.INSTANCE.getDetectLog().isEmpty()) {
            Thread.sleep(100);
        }
        // The server's log count before the upload marks where the upload's entry will be. With 3
        // entries already there, the new one is read at index 3.
        int logs = server.getLogs().size();
        pageCalls(pageActivity, "uploadLog", "{\"feedbackId\":\"f-1\",\"uploadId\":\"u-1\",\"token\":\"tk\"}");
        // Waits until the server holds one more log than before.
        while (server.getLogs().size() == logs) {
            Thread.sleep(100);
        }
        // Only the ping headers and packet summaries of the uploaded detection log are printed.
        for (String line : server.getLogs().get(logs).get("detectLog").split("\n")) {
            if (line.startsWith("Ping the") || line.contains("packets transmitted")) {
                print("net detect log the server got: " + line);
            }
        }
        print("page calls checkNoticePerm: " + pageCalls(pageActivity, "checkNoticePerm", "{\"callback\":\"onPerm\"}"));
        print("page calls pushDetect: " + pageCalls(pageActivity, "pushDetect", "{\"callback\":\"onDetect\"}"));
        // pushGuideOperate gets type notice_permission, and the next started activity shows what
        // the guide opened.
        print("page calls pushGuideOperate: " + pageCalls(pageActivity, "pushGuideOperate",
                "{\"callback\":\"onGuide\",\"type\":\"notice_permission\"}") + ", opened " + shadowOf(pageActivity).getNextStartedActivity());
        // The text, link and image URL shared by the Naver Cafe and VK calls. Each call wraps them
        // in braces with its callback and socialType.
        String share = "\"text\":\"Join me in the forest\",\"link\":\"https://game.example/invite\",\"imageUrl\":\"https://game.example/shot.png\"";
        // The system share sends its image as a base64 string rather than an image URL, and its
        // intent leaves through the share sheet.
        print("page shares through the sheet: " + pageCalls(pageActivity, "shareToSocialAPP", "{\"callback\":\"onShare\",\"socialType\":\"system\","
                + "\"text\":\"Join me in the forest\",\"imageBase64Str\":\"iVBORw0KGgo=\"}"));
        printShared(pageActivity);
        print("page shares to Naver Cafe: " + pageCalls(pageActivity, "shareToSocialAPP", "{\"callback\":\"onShare\",\"socialType\":\"naver\"," + share + "}"));
        printShared(pageActivity);
        // Two VK shares: the first is confirmed in its preview and the second cancelled. Each
        // needs its own shareToSocialAPP call because each call shows a new preview dialog.
        for (String button : new String[]{"btn_vk_preview_confirm", "btn_vk_preview_cancel"}) {
            pageCalls(pageActivity, "shareToSocialAPP", "{\"callback\":\"onShare\",\"socialType\":\"vk\"," + share + "}");
            Dialog preview = ShadowDialog.getLatestDialog();
            // Line breaks in the preview text are printed as " | ".
            print("VK preview shows: " + ((TextView) preview.findViewById(ResourceUtils.getResourceId(activity, "tv_vk_preview_content")))
                    .getText().toString().replace("\n", " | ") + "; the player taps " + button);
            preview.findViewById(ResourceUtils.getResourceId(activity, button)).performClick();
            settle();
            // The answer to each VK share reaches the page as the last JS evaluated in its
            // WebView.
            print("page's VK share: " + shadowOf(find(pageActivity.findViewById(android.R.id.content), WebView.class)).getLastEvaluatedJavascript());
            printShared(pageActivity);
        }
        // Reads TCA's database directly and lists the rows of event_recorded whose event_type is
        // share, with each row's event name and value.
        Cursor shares = SQLiteDatabase.openDatabase(activity.getDatabasePath("RiverSDK_tca.db").getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("select event_name, event_value from event_recorded where event_type = ?", new String[]{"share"});
        while (shares.moveToNext()) {
            print("share event TCA recorded: " + shares.getString(0) + " " + shares.getString(1));
        }
        shares.close();
        // The back key closes the page before the cache check and the FAQ.
        page.get().onBackPressed();
        closed(game, page);
        // The web cache is looked up by full URL, and a non-null entry for the help page means the
        // page is cached.
        print("web cache holds web/help.html from the startup preload: "
                + (WebCacheManager.getInstance().get(server.getBaseUrl() + "web/help.html") != null));
        // The FAQ opens as an SDK page, and popupPage then prints the url extra of that page's
        // intent.
        aggregation.showPresentFAQView();
        settle();
        print("FAQ for " + UserInformation.getInstance().getAppLanguage() + " (falls back to en-US): " + popupPage());
    }

    /** What left the device with the latest share: the intent, to the sheet or the platform's app. */
    private static void printShared(Activity page) {
        // Reads and removes the next intent the page started. It is null when the page started
        // none.
        Intent left = shadowOf(page).getNextStartedActivity();
        // An intent that names a package went straight to that app. One without a package is a
        // chooser, whose real share is in EXTRA_INTENT. For a direct share, left and sent are the
        // same object, so the print leaves out the chooser's action.
        Intent sent = left == null || left.getPackage() != null ? left : (Intent) left.getParcelableExtra(Intent.EXTRA_INTENT);
        // Prints "none" when nothing left. Otherwise it prints the chooser action and " of " when
        // there is a chooser, then the send action, the target package, the text with line breaks
        // as " | ", and the EXTRA_STREAM image when present.
        print("  share intent that left: " + (left == null ? "none" : (left == sent ? "" : left.getAction() + " of ")
                + sent.getAction() + " to " + sent.getPackage() + ", text: " + sent.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " | ")
                + (sent.getParcelableExtra(Intent.EXTRA_STREAM) == null ? "" : ", image " + sent.getParcelableExtra(Intent.EXTRA_STREAM))));
    }

    /**
     * The platform server goes away and the game inits again: the startup it could not report
     * waits in the datastore and reaches the server when the device's network is back, and the
     * app instance id is reported to AppsFlyer then too.
     */
    private static void offline(Activity activity, PlatformServer server) throws Exception {
        // Stopping the server first makes the init below run with nothing listening at API_HOST.
        server.stop();
        // The init's status code and params are printed as the callback gives them.
        RiverSDKApi.getInstance().sqSDKInit(activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                print("init while the server is away: " + statusCode + " " + params);
            }
        });
        settle();
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        // A new server on the same port as the stopped one, so the SDK's configured host reaches
        // it with no change. Its product id and secret key come from the game config, as in run().
        PlatformServer back = new PlatformServer(Uri.parse(server.getBaseUrl()).getPort(),
                config.getStringData("PRODUCTID"), config.getStringData("SECRETKEY"));
        try {
            networkBack();
            // settle lets whatever the SDK sends once the network is back reach the new server
            // before its events are printed.
            settle();
            print("offline events the server got when the network was back: " + back.getEvents());
        } finally {
            // Stops the second server even if a print throws.
            back.stop();
        }
        print("app instance id: " + FirebaseAnalytics.getInstance(activity).getAppInstanceId().getResult());
        // The instance id report is picked out of RiverSDK log messages that mention instance or
        // onTracking.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
            if (item.msg.contains("instance") || item.msg.contains("onTracking")) {
                print("instance id report: " + item.msg);
            }
        }
    }

    /**
     * Holds the intent of the latest GlobalWebActivity that popupPage found. It outlives the
     * drained queue, so popupPage returns the same url again when no new page has started since.
     * It is null until the first page starts.
     */
    private static Intent lastPage;

    /** The page the latest SDK page activity opened shows. */
    private static String popupPage() {
        // Drains the application's queue of started activities. Intents for other activities are
        // dropped, and the last GlobalWebActivity intent in the queue is kept.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && GlobalWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                lastPage = next;
            }
        }
        // Returns null only while no GlobalWebActivity has started in this run.
        return lastPage == null ? null : lastPage.getStringExtra("url");
    }

    /** The latest SDK page, opened over the game as the player sees it. */
    private static ActivityController<GlobalWebActivity> openPage(ActivityController<ExampleHostActivity> game) {
        // popupPage first brings lastPage up to date, and openOver then builds the page from that
        // intent.
        popupPage();
        return openOver(game, GlobalWebActivity.class, lastPage);
    }

    /** The game opens a link: the SDK's page. */
    private static ActivityController<GlobalWebActivity> openLink(ActivityController<ExampleHostActivity> game,
                                                                  SDKAggregationHelper aggregation, String url) throws InterruptedException {
        // The first popupPage drains what started before the link, so the print below shows the
        // page this link opened. If the link opens none, the print shows the earlier lastPage.
        popupPage();
        aggregation.sqSDKOpenLink(url);
        print("open link: SDK page " + popupPage());
        ActivityController<GlobalWebActivity> page = openPage(game);
        settle();
        return page;
    }

    /** The page calls sdkCtrl.enter(method, json); what the page's JS callback got last. */
    private static String pageCalls(Activity page, String method, String json) throws Exception {
        // The page's WebView is found by its class under the content view.
        WebView view = find(page.findViewById(android.R.id.content), WebView.class);
        // The bridge is the object the page registered as sdkCtrl. It is typed only as Object
        // here, so enter is called by reflection.
        Object bridge = shadowOf(view).getJavascriptInterface("sdkCtrl");
        bridge.getClass().getMethod("enter", String.class, String.class).invoke(bridge, method, json);
        // settle lets the call's posted work run, including the JS that answers the page's
        // callback.
        settle();
        // Returns the last JS the WebView evaluated. A method that answers with no JS leaves an
        // earlier answer in place, and that earlier answer is returned again.
        return shadowOf(view).getLastEvaluatedJavascript();
    }


    /**
     * TCA: the role report runs stage 2 (the deeplink popup first, then the float view), the
     * game's events are recorded and checked with the server, and run a popup, the game buttons,
     * the review, and an event action.
     */
    private static void tcaAndActions(ActivityController<ExampleHostActivity> game, SDKAggregationHelper aggregation,
                                      PlatformServer server) throws Exception {
        Activity activity = game.get();
        // This role report starts TCA's stage 2. The deeplink popup's page is the first SDK page
        // started after it.
        aggregation.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Hero\",\"roleLevel\":\"3\"}");
        settle();
        print("TCA stage 2, deeplink popup first: " + popupPage());
        ActivityController<GlobalWebActivity> deeplink = openPage(game);
        // The back key closes the deeplink popup, and the print below shows the float view set up
        // afterwards.
        deeplink.get().onBackPressed();
        settle();
        closed(game, deeplink);
        print("deeplink popup closed with the back key, then the float view set up with the role's functions: "
                + FloatViewManager.getInstance().isInitialized() + " (role " + UserInformation.getInstance().getRoleId()
                + "), ball shown: " + ball(activity).isShown());
        // Pausing and then resuming the game show whether the ball follows the game's state. Each
        // step is settled so the SDK's posted work runs before the check.
        game.pause();
        settle();
        print("game paused, ball shown: " + ball(activity).isShown());
        game.resume();
        settle();
        print("game resumed, ball shown: " + ball(activity).isShown());
        // A dialog may show after the resume. When one shows, its cancel button clears it before
        // the ball is tapped.
        Dialog overlay = ShadowDialog.getLatestDialog();
        if (overlay != null && overlay.isShowing()) {
            overlay.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).performClick();
        }
        ball(activity).performClick();
        // The ball's click may start other activities first, so intents are skipped until the
        // GameHelperActivity one.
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
        // before is the latest page before the first level_up. When one event starts no new page,
        // popupPage returns the same lastPage and "new popup false" is printed.
        String before = popupPage();
        aggregation.trackGameEvent("custom", "level_up", "1");
        settle();
        print("level_up once (the condition wants 2): new popup " + !java.util.Objects.equals(before, popupPage()));
        aggregation.trackGameEvent("custom", "level_up", "2");
        settle();
        print("level_up twice: popup " + popupPage());
        ActivityController<GlobalWebActivity> sale = openPage(game);
        // The sale page ends itself through its bridge, and isFinishing and PopupManager's params
        // show the result.
        pageCalls(sale.get(), "onPopupWindowFinished", "{}");
        print("the popup page finishes: closing " + sale.get().isFinishing() + ", popup params now "
                + PopupManager.getInstance().buildParams());
        closed(game, sale);
        // open_menu runs the gameButton action. The buttons are found under the content view by
        // GameButtonManager.VIEW_TAG, and 0 is printed when none were added.
        aggregation.trackGameEvent("custom", "open_menu", "");
        settle();
        ViewGroup buttons = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(GameButtonManager.VIEW_TAG);
        print("game buttons: " + (buttons == null ? 0 : buttons.getChildCount()));
        if (buttons != null) {
            // Clicking the first button is printed with the clicks the server counted and the page
            // it opened.
            buttons.getChildAt(0).performClick();
            settle();
            print("button click the server got: " + server.getButtonClicks() + ", page " + popupPage());
        }
        aggregation.trackGameEvent("custom", "finish_add_server", "");
        settle();
        Dialog review = ShadowDialog.getLatestDialog();
        print("review dialog after finish_add_server: " + review.getClass().getSimpleName() + "; the player gives feedback");
        // On the review dialog btn_cancel is the feedback choice, after which the thanks dialog
        // shows its tip.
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
        // The game config is changed in place, so the next role report and event use TCA's first
        // version.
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

    /**
     * Copies the server's request list, then prints the requests from index from onwards. With
     * from 5 and 7 requests, entries 5 and 6 each print as their path, plus "(count n)" when the
     * request carries eventCount, and each is followed by a space.
     */
    private static String tcaPaths(PlatformServer server, int from) {
        StringBuilder paths = new StringBuilder();
        java.util.List<Map<String, String>> requests = new java.util.ArrayList<>(server.getTcaRequests());
        for (Map<String, String> request : requests.subList(from, requests.size())) {
            paths.append(request.get("path")).append(request.containsKey("eventCount") ? "(count " + request.get("eventCount") + ")" : "").append(' ');
        }
        return paths.toString();
    }

    /**
     * Prints the login, logout, pay, ad-channel, Facebook, SKU and unbind results the aggregation
     * helper reports.
     */
    private static final class PrintingAggregationListener implements SDKAggregationListener {
        public void onLogin(int errorCode, int type, int cancelType, String sqData, String oaid, String accountName,
                            String avatar, String adjustAdid, String accessToken, String uid, String email) {
            print("onLogin " + errorCode + " account type " + cancelType + " userId " + sqData + " sign " + oaid + " " + avatar);
        }
        public void onLogout(int errorCode, String accountNo) { print("onLogout " + errorCode + " " + accountNo); }
        public void onPayResult(int finishState, String cpOrderId, String bankId, String tradeId) {
            print("onPayResult " + finishState + " " + cpOrderId + " " + bankId + " " + tradeId);
        }
        public void onSqSDKSetAdChannelDataCallback(String channel) { print("ad channel: " + channel); }
        public void onFBInfoData(int status, String code) { print("onFBInfoData " + status + " " + code); }
        public void onSqSDKRequestGoogleSkuDetail(int status, String code) { print("onSqSDKRequestGoogleSkuDetail " + status + " " + code); }
        public void onSqSDKUnbindPlatform(int status, String code) { print("onSqSDKUnbindPlatform " + status); }
    }

    /**
     * Prints each rewarded-video callback. The SDKVideoHelper built in pluginCalls reports through
     * this listener.
     */
    private static final class PrintingVideoListener implements SDKVideoListener {
        public void onRewardedVideoAdOpened(String a, String p, int s, String id) { print("video opened " + p); }
        public void onRewardedVideoAdPlayClicked(String a, String p) { print("video clicked " + p); }
        public void onRewardedVideoAdRewarded(String a, String p, boolean s) { print("video rewarded " + s); }
        public void onRewardedVideoAdShowFailed(String a, String p, int s, String msg) { print("video failed " + msg); }
        public void onRewardedVideoAdClosed(String a, String p) { print("video closed " + p); }
        public void onRewardedVideoAdShowPrice(String a, String p, long price, String id) { print("video price " + price); }
    }

    /**
     * Prints each interstitial callback for the SDKInterstitialHelper built in pluginCalls.
     */
    private static final class PrintingInterstitialListener implements SDKInterstitialListener {
        public void onInterstitialAdOpened(String a, String p, int s, String id) { print("interstitial opened " + p); }
        public void onInterstitialAdPlayClicked(String a, String p) { print("interstitial clicked " + p); }
        public void onInterstitialAdRewarded(String a, String p, boolean s) { print("interstitial rewarded " + s); }
        public void onInterstitialAdShowFailed(String a, String p, int s, String msg) { print("interstitial failed " + msg); }
        public void onInterstitialAdClosed(String a, String p) { print("interstitial closed " + p); }
        public void onInterstitialAdShowPrice(String a, String p, long price, String id) { print("interstitial price " + price); }
    }

    /**
     * Prints each banner callback for the SDKBannerHelper built in pluginCalls.
     */
    private static final class PrintingBannerListener implements SDKBannerListener {
        public void onBannerAdShowFailed(String a, String p, int s, String id) { print("banner failed " + p); }
        public void onBannerAdOpened(String a, String p, int s, String id) { print("banner opened " + p); }
        public void onBannerAdClosed(String a, String p) { print("banner closed " + p); }
        public void onBannerAdRewarded(String a, String p, boolean s) { print("banner rewarded " + s); }
        public void onBannerAdPlayClicked(String a, String p) { print("banner clicked " + p); }
    }
}
