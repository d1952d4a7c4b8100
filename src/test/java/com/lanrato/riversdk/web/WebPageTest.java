/*
 * Drives the SDK's in-game web pages end to end against a local PlatformServer. setUp logs a
 * player in, and each test then opens a page in GlobalWebActivity. The test calls the page's
 * "sdkCtrl" JavaScript bridge by reflection, as the page's script would. It reads the answer back
 * from the last script the WebView ran, which takes the form callback(json). Besides each bridge
 * method, the tests cover binding and switching accounts, purchases from recharge and popup pages,
 * the startup page cache, and the FAQ's language fallback.
 */
package com.lanrato.riversdk.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.google.android.gms.auth.signin.GoogleSignInService;
import com.lanrato.riversdk.account.CaptchaResult;
import com.lanrato.riversdk.captcha.CaptchaManager;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.functions.googleplay.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.global.popup.GlobalSDKPopupJSMethod;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.global.share.SharePanelDialog;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.media.VideoCompressManager;
import com.lanrato.riversdk.netdetect.NetDetectManager;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lanrato.riversdk.webcache.WebCacheManager;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.PlatformServer;
import support.SdkTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.resetLogin;
import static support.SdkTestSupport.facebookLoginClosed;

/** SDK pages as the game opens them, driven through their "sdkCtrl" bridge as a page does. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Serves web pages, cloud settings, accounts, orders and uploaded logs, and each test reads
     * its records to check what the SDK sent.
     */
    private PlatformServer server;
    private Activity game;
    /**
     * Game-side entry point; its listener records every callback into calls.
     */
    private SDKAggregationHelper helper;
    /**
     * Each listener call as "name[args]", as the recorder writes it.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * WebView of the page activity that openPage or a test last built; call and reply both act on
     * it.
     */
    private WebView page;
    /**
     * Reused buffer for findViewsWithText, which adds its matches to it.
     */
    private final ArrayList<android.view.View> views = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Login state left by an earlier test would change what autoLogin does.
        resetLogin();
        server = startServer(null);
        server.addWebPage("web/help.html", "<html><body>help</body></html>");
        // Set before the game starts so that the value is in the settings the SDK reads at init.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_USER_MODE, "2");
        game = startGame(null).get();
        waitFor(SdkTestSupport::initialized);
        helper = new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls));
        helper.autoLogin();
        // Every page test needs a logged-in player, so setUp blocks until the listener has seen
        // onLogin.
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("onLogin")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The game opens a link: the SDK's page activity shows it, with the bridge on. */
    private Activity openPage(String url) {
        // The SDK starts the page activity from the game, so the Intent is taken from the game's
        // started activities, and it must be built by hand to exist.
        helper.sqSDKOpenLink(url);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(GlobalWebActivity.class, intent).setup().get();
        page = pageOf(activity);
        return activity;
    }

    /** What the page's script does: sdkCtrl.enter(method, json). */
    private void call(String method, String json) throws Exception {
        // The bridge's class is not referenced here, so enter is found and invoked by reflection.
        Object bridge = shadowOf(page).getJavascriptInterface("sdkCtrl");
        bridge.getClass().getMethod("enter", String.class, String.class).invoke(bridge, method, json);
    }

    /** The JSON that reached the page's JS function of this name. */
    private JSONObject reply(String function) throws Exception {
        // String.valueOf turns a null (no script run yet) into "null", so the wait keeps polling
        // instead of throwing.
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(function + "("));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The text between "name(" and the final ")" is the argument. JSONTokener.nextValue reads
        // it either as an object or as a quoted string holding JSON, and toString gives JSON text
        // in both cases. For example, onInit({"result":"1"}) yields {"result":"1"}.
        return new JSONObject(new org.json.JSONTokener(script.substring(function.length() + 1, script.length() - 1)).nextValue().toString());
    }

    @Test
    public void pageMethodsAnswerThroughTheirJsCallback() throws Exception {
        Activity activity = openPage(server.getBaseUrl() + "web/help.html");
        assertEquals(server.getBaseUrl() + "web/help.html", shadowOf(page).getLastLoadedUrl());

        call("initPageInfo", "{\"callback\":\"onInit\"}");
        JSONObject init = reply("onInit");
        assertEquals("1", init.getString("result"));
        // The player's bind info comes back as a list of ten entries.
        assertEquals(10, init.getJSONObject("data").getJSONArray("bind_info").length());
        assertEquals(UserInformation.getInstance().getUserId(),
                init.getJSONObject("data").getJSONObject("userInfo").getString("userId"));

        call("shareToSocialAPP", "{\"callback\":\"onShare\",\"socialType\":\"system\",\"text\":\"hi\"}");
        assertEquals("system", reply("onShare").getJSONObject("data").getString("social_type"));
        call("openSharePanel", "{\"callback\":\"onPanel\",\"text\":\"hi\"}");
        // The panel is a dialog, so the test waits for it among the shown dialogs before it looks
        // for its buttons.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SharePanelDialog));
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SharePanelDialog).findFirst().get()
                .getWindow().getDecorView().findViewsWithText(views, "system", android.view.View.FIND_VIEWS_WITH_TEXT);
        // The first view showing "system" stands for the player picking the system share, which
        // answers the page's onPanel callback.
        views.get(0).performClick();
        assertEquals("system", reply("onPanel").getJSONObject("data").getString("social_type"));

        call("copyText", "{\"content\":\"CODE-7\"}");
        // copyText has no callback, so success shows only in the clipboard.
        waitFor(() -> ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip() != null);
        assertEquals("CODE-7", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        call("compressVideoConfig", "{\"maxSize\":100}");
        // compressVideoConfig also has no callback, so its effect is checked on
        // VideoCompressManager's config.
        waitFor(() -> VideoCompressManager.INSTANCE.getConfig() != null);
        assertTrue(VideoCompressManager.INSTANCE.getConfig().toString().contains("maxSize=100"));

        List<CaptchaResult> captcha = new ArrayList<>();
        // The listener is a Kotlin function type, so the lambda has to return Unit.
        CaptchaManager.INSTANCE.setListener(result -> {
            captcha.add(result);
            return kotlin.Unit.INSTANCE;
        });
        Object bridge = shadowOf(page).getJavascriptInterface("sdkCtrl");
        // captchaVerifySuccess is a bridge method of its own, not a route through enter, and it
        // passes the ticket to CaptchaManager's listener.
        bridge.getClass().getMethod("captchaVerifySuccess", String.class).invoke(bridge, "{\"ticket\":\"t-1\",\"randstr\":\"r\"}");
        assertEquals("t-1", captcha.get(0).getTicket());

        call("viewProtocolFinish", "{\"consentMode\":\"1\"}");
        // A consentMode of "1" must end up as the player's DMA status.
        waitFor(() -> "1".equals(UserInformation.getInstance().getDMAStatus()));

        // Bad page JSON and an unknown method reach no callback; the next good call answers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The main looper is idled first so that every earlier answer has run, which leaves a
        // stable last script to compare against.
        String answered = shadowOf(page).getLastEvaluatedJavascript();
        call("initPageInfo", "not json");
        call("noSuchMethod", "{\"callback\":\"onNone\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unchanged last script means neither bad call evaluated any JavaScript.
        assertEquals(answered, shadowOf(page).getLastEvaluatedJavascript());
        call("initPageInfo", "{\"callback\":\"onLast\"}");
        assertEquals("1", reply("onLast").getString("result"));
    }

    @Test
    public void pageBindsUnbindsSwitchesAndLogsOut() throws Exception {
        FacebookSdk.setAccount("fb-3", "Cy");
        Activity activity = openPage(server.getBaseUrl() + "web/help.html");
        // Binding Facebook opens its login, which stays pending until the result is delivered
        // below with the account set above.
        call("bindAccount", "{\"callback\":\"onBind\",\"type\":\"fb\"}");
        facebookLoginClosed(activity, Activity.RESULT_OK);
        JSONObject bind = reply("onBind");
        assertEquals(bind.toString(), "1", bind.getString("result"));
        // The bind entry must carry the account name from FacebookSdk.setAccount.
        assertTrue(bind.toString().contains("{\"type\":\"fb\",\"bindStatus\":\"1\",\"name\":\"fb-3\"}"));

        call("unbindAccount", "{\"callback\":\"onUnbind\",\"type\":\"fb\"}");
        assertTrue(reply("onUnbind").toString().contains("{\"type\":\"fb\",\"bindStatus\":\"0\""));

        // The switch also drops a notification tap kept for the last account's role.
        StorageHelper.getInstance().setNotificationData(game, "{\"SEND_ID\":\"send-10\"}");
        // Clears Google accounts left by other tests so that g-5 is the account the switch signs
        // in with.
        GoogleSignInService.reset();
        GoogleSignInService.addAccount("g-5", "Di");
        call("switchAccount", "{\"callback\":\"onSwitch\",\"type\":\"gp\"}");
        assertEquals("1", reply("onSwitch").getString("result"));
        // The SDK's user becomes the server account made for that Google ID.
        assertEquals(server.getAccount("google:g-5").get("UID"), UserInformation.getInstance().getUserId());
        assertEquals("", StorageHelper.getInstance().getNotificationData(game));

        call("logout", "{}");
        // Logging out closes the page, and the game's helper then reports no login.
        waitFor(activity::isFinishing);
        assertFalse(helper.hasLogin());
    }

    @Test
    public void pageOpensLinksSettingsAndNetDetect() throws Exception {
        Activity activity = openPage(server.getBaseUrl() + "web/help.html");
        // Drops anything the page activity started while it was built, so the next entry is the
        // one openWebView starts.
        shadowOf(activity).clearNextStartedActivities();
        call("openWebView", "{\"url\":\"https://game.example/news\",\"appendParams\":1}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), inApp.getComponent().getClassName());
        // With appendParams set to 1, the in-app page's URL gains a query that begins with gameId.
        assertTrue(inApp.getStringExtra("url").startsWith("https://game.example/news?gameId="));

        call("openBrowser", "{\"url\":\"https://game.example/news\"}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // openBrowser leaves the app through an ACTION_VIEW intent instead of GlobalWebActivity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        call("openAppSystemSetting", "{}");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The system settings page opened is the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        call("startNetDetect", "{}");
        // The upload has to carry a detection log, so it is sent only after a detection has
        // produced one.
        waitFor(() -> !NetDetectManager.INSTANCE.getDetectLog().isEmpty());
        // The count taken before the upload is the index that the new log entry will have.
        int logs = server.getLogs().size();
        call("uploadLog", "{\"feedbackId\":\"f-1\",\"uploadId\":\"u-1\",\"token\":\"tk\"}");
        waitFor(() -> server.getLogs().size() > logs);
        assertEquals("f-1", server.getLogs().get(logs).get("uploadRelateId"));
        assertTrue(server.getLogs().get(logs).get("detectLog").length() > 0);
    }

    @Test
    public void purchaseStatusCheckWithNoPaidOrderClosesThePage() throws Exception {
        Activity activity = openPage(server.getBaseUrl() + "web/help.html");
        call("checkPurchaseStatus", "{}");
        // With no paid order to check, the page only closes, and this test checks that nothing
        // else is needed for that.
        waitFor(activity::isFinishing);
    }

    @Test
    public void rechargePageOpensTheStorePurchaseAndCloses() throws Exception {
        ((GooglePlayPurchaseHandler) RouteManager.getInstance().findRoute("/googleplay/purchasev9").getTarget())
                .addProducts(new PurchaseProductDetails("gem_web", "$0.99", "USD", "990000"));
        PurchaseInfo purchase = new PurchaseInfo();
        purchase.setProductId("gem_web");
        // A recharge page is started directly with the purchase in its Intent, not through a game
        // link.
        Intent intent = new Intent(game, GlobalWebActivity.class).putExtra("url", server.getBaseUrl() + "web/help.html")
                .putExtra("purchase_info", purchase);
        Activity activity = Robolectric.buildActivity(GlobalWebActivity.class, intent).setup().get();
        page = pageOf(activity);
        call("startPayPage", "{\"way\":\"googlePay\"}");
        waitFor(activity::isFinishing);
        // The store purchase is marked as started from a third-party page.
        assertEquals("thirdPage", purchase.getChannelSource());
    }

    @Test
    public void startupPreloadsTheServersPagesAndAMissLoadsFromTheNetwork() throws Exception {
        String url = server.getBaseUrl() + "web/help.html";
        // Startup fetches the server's pages into WebCacheManager, so the test waits for help.html
        // to land there.
        waitFor(() -> WebCacheManager.getInstance().get(url) != null);
        assertNotNull(SDKWebViewManager.getInstance().getCacheInterceptor().interceptRequest(url));
        // A page that was not preloaded gets null from the interceptor, which leaves the WebView
        // to load it from the network.
        assertNull(SDKWebViewManager.getInstance().getCacheInterceptor().interceptRequest(server.getBaseUrl() + "web/other.html"));
    }

    @Test
    public void popupPagePurchaseAnswersUnpaidAndItsCloseFinishes() throws Exception {
        ((GooglePlayPurchaseHandler) RouteManager.getInstance().findRoute("/googleplay/purchasev9").getTarget())
                .addProducts(new PurchaseProductDetails("gem_web", "$0.99", "USD", "990000"));
        // The order the popup submits is built from the player's role, so the role is set before
        // the popup opens.
        UserInformation.getInstance().setRole("s1", "r1", "Ann", "10", "0", "0", "0");
        // The popup TCA triggers opens its page with the popup's bridge.
        PopupManager.getInstance().show(game, "popup/sale.html", "tca-1", "login", "1", null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(GlobalWebActivity.class, intent).setup().get();
        page = pageOf(host);
        // Popup pages register a bridge of this type under "sdkCtrl"; it is kept here so that
        // closeWebview can be called on it directly.
        GlobalSDKPopupJSMethod bridge = (GlobalSDKPopupJSMethod) shadowOf(page).getJavascriptInterface("sdkCtrl");

        call("startInAppPurchase", "{\"callback\":\"onPay\",\"productId\":\"gem_web\",\"cpProductId\":\"cp-1\","
                + "\"activityId\":\"a-1\",\"tcaActionId\":\"tca-1\"}");
        JSONObject paid = reply("onPay");
        // The test never completes a store payment, so the page is answered with result -1.
        assertEquals(paid.toString(), "-1", paid.getString("result"));
        // The order the page submitted is the player's.
        Map<String, String> order = server.getOrder("SO1001-1");
        // The order is read back from the server under the id that it stores it by.
        assertEquals(UserInformation.getInstance().getLoginAccount(), order.get("loginAccount"));
        assertEquals(UserInformation.getInstance().getUserId(), order.get("userId"));

        bridge.closeWebview();
        waitFor(host::isFinishing);
    }

    @Test
    public void gameOpensTheFaqInTheFallbackLanguage() throws Exception {
        // A language with no FAQ of its own, to reach the fallback.
        UserInformation.getInstance().setAppLanguage("ja-JP");
        helper.showPresentFAQView();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The FAQ is opened from the APK's bundled assets in en-US.
        assertEquals("file:///android_asset/faq/secgame/en-US/index.html", intent.getStringExtra("url"));
        // The player closes the page: the game hears of it.
        Robolectric.buildActivity(GlobalWebActivity.class, intent).setup().destroy();
        // Destroying the page activity is what makes the SDK report the dismissal, which shows in
        // the log under this tag.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("AggregationSDKApi").stream()
                .anyMatch(item -> item.msg.equals("faq: onViewDismiss")));
    }

    /** The web view of an SDK page's activity. */
    private static WebView pageOf(Activity activity) {
        // Inside the activity's content view, the root layout's second child is the WebView. The
        // casts fail if that layout changes.
        return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }
}
