/*
 * Runs TCA actions end to end. Each test lists actions on a PlatformServer, starts the example
 * host, reports a role for stage 2 and tracks game events. It then checks the TCA requests the
 * server saw, by path, along with log counts, dialogs and opened pages. server reuses one port for
 * the whole process, because the SDK keeps its check request. page drains the application's
 * started activities and keeps the latest GlobalWebActivity intent. openPage launches that intent
 * over the game, and pageCalls drives the opened page through its sdkCtrl JavaScript interface.
 */
package com.lanrato.riversdk.tca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.review.view.GameReviewDialog;
import com.lanrato.riversdk.core.score.view.GameFeedbackSucDialog;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.popup.PopupManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import app.launcher.Launcher;
import example.ExampleHostActivity;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.ball;
import static support.SdkTestSupport.click;
import static support.SdkTestSupport.closed;
import static support.SdkTestSupport.find;
import static support.SdkTestSupport.logged;
import static support.SdkTestSupport.openOver;

/**
 * TCA from the start: stage 1 after the startup config, stage 2 at the role report, the game's
 * events recorded, checked with the server and running their actions.
 */
@RunWith(RobolectricTestRunner.class)
public class TcaTest {
    /**
     * The latest GlobalWebActivity intent seen by page; kept because draining the queue would
     * otherwise lose it. A new test instance starts with null.
     */
    private Intent lastPage;
    /** The SDK keeps its check request, and so the server's address, for the process. */
    private static int port;
    private PlatformServer server;
    private ActivityController<ExampleHostActivity> game;
    private Activity activity;

    private void start() throws Exception {
        Launcher.instance = null;
        game = startGame(null);
        activity = game.get();
        // Startup has run once the server has seen the sdkInit request, which stage 1 follows.
        waitFor(() -> paths().contains("sdkInit"));
    }

    /**
     * The first call keeps the fresh server and saves its port: a base URL ending in ":43121/"
     * gives 43121. Later calls stop the fresh server, bind a new one to the saved port with the
     * game's product id and secret key, and point API_HOST at it.
     */
    private static PlatformServer server() throws Exception {
        PlatformServer server = startServer(null);
        if (port == 0) {
            port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/", "$1"));
            return server;
        }
        server.stop();
        server = new PlatformServer(port, SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"),
                SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY"));
        SDKInformation.getInstance().getGameConfig().putStringData("API_HOST", server.getBaseUrl());
        return server;
    }

    /** The game reports its role: TCA's stage 2. */
    private void reportRole(String tag) throws Exception {
        Bundle role = new Bundle();
        role.putString("serverCode", "s1");
        role.putString("roleId", "r1");
        role.putString("roleName", "Hero");
        role.putString("roleLevel", "3");
        int inits = logged("init " + tag + " at stage 2");
        RiverSDKApi.getInstance().sqSDKReportServerCode(activity, role);
        waitFor(() -> logged("init " + tag + " at stage 2") > inits);
    }

    private void event(String subEvent, String value) throws Exception {
        int checks = checks();
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", subEvent, value);
        // Waits for one more checkTca request, so use this only for events that the SDK checks
        // with the server.
        waitFor(() -> checks() > checks);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every TCA request path followed by a space, for example "sdkInit sdkInit/enterServer
     * sdkInit/checkTca ".
     */
    private String paths() {
        StringBuilder paths = new StringBuilder();
        for (Map<String, String> request : server.getTcaRequests()) {
            paths.append(request.get("path")).append(' ');
        }
        return paths.toString();
    }

    private int checks() {
        // Splitting on "checkTca" gives one more piece than there are matches. Each path is
        // followed by a space, so the last piece is " " and not an empty string that split would
        // drop. "a checkTca " gives two pieces, hence 1.
        return paths().split("checkTca").length - 1;
    }

    /** The URL of the latest SDK page opened, or null. */
    private String page() {
        // Reads the application's queue, not the activity's, because the pages are started through
        // it.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(GlobalWebActivity.class.getName())) {
                lastPage = next;
            }
        }
        return lastPage == null ? null : lastPage.getStringExtra("url");
    }

    /** The latest SDK page, opened over the game as the player sees it. */
    private ActivityController<GlobalWebActivity> openPage() {
        // Refreshes lastPage before it is launched.
        page();
        return openOver(game, GlobalWebActivity.class, lastPage);
    }

    /** The page calls sdkCtrl.enter(method, params). */
    private static void pageCalls(Activity page, String method, String params) throws Exception {
        // Finds the page's WebView and invokes enter on the object registered as "sdkCtrl", as the
        // page's script would. The looper then idles so the UI work posted by enter runs.
        Object bridge = shadowOf(find(page.findViewById(android.R.id.content), WebView.class)).getJavascriptInterface("sdkCtrl");
        bridge.getClass().getMethod("enter", String.class, String.class).invoke(bridge, method, params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stageOneAtStartRunsThePrivacyActionWithTheServersRules() throws Exception {
        server = server();
        server.setPrivacyConfig(1, 0, 0);
        server.addTcaAction(1, "openRule", 1, 0, "", 0, null);
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GlobalPrivacyDialog);
        // The player refuses: the game closes.
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameEventRunsItsPopupOnceItsConditionHoldsAndOnlyOnce() throws Exception {
        server = server();
        // Action 7 at stage 2 watches level_up. As the eventCount of 2 in its check shows, it
        // fires on the second occurrence.
        server.addTcaAction(2, "sdkPopup", 7, 0, "level_up", 2, "{\"sdkPopup\":{\"url\":\"popup/sale.html\"}}");
        // open_shop is bound to sdkPopup directly, outside any TCA action.
        server.setEventAction("open_shop", "sdkPopup");
        start();
        reportRole("PopupAction");
        // With the default version, the stage 2 request goes to sdkInit/enterServerV2.
        assertTrue(paths().contains("sdkInit/enterServerV2"));

        int notMet = logged("trigger 7 not met");
        // The first level_up is checked but not met, so no page opens.
        event("level_up", "5");
        waitFor(() -> logged("trigger 7 not met") > notMet);
        assertNull(page());
        event("level_up", "6");
        waitFor(() -> page() != null);
        String page = page();
        // The popup URL gets tcaActionId and eventName as query parameters.
        assertTrue(page, page.contains("popup/sale.html?tcaActionId=7&eventName=level_up"));
        // The last request is the check sent for the second level_up.
        Map<String, String> check = server.getTcaRequests().get(server.getTcaRequests().size() - 1);
        assertEquals("2", check.get("eventCount"));
        // The page finishes: refused, it stays open; else it closes, and the popup is no longer showing.
        ActivityController<GlobalWebActivity> popup = openPage();
        // A refused close leaves the page open; an empty result closes it.
        pageCalls(popup.get(), "onPopupWindowFinished", "{\"isRefusedClosed\":1}");
        assertFalse(popup.get().isFinishing());
        pageCalls(popup.get(), "onPopupWindowFinished", "{}");
        closed(game, popup);
        assertTrue(PopupManager.getInstance().buildParams().isEmpty());

        // The trigger fired: a third level_up is recorded but checks nothing.
        int checks = checks();
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", "level_up", "7");
        // The event action runs at once, with no check.
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", "open_shop", "");
        // The bound event action opens its page with tcaActionId 0.
        waitFor(() -> page().contains("tcaActionId=0&eventName=open_shop"));
        // Neither the spent trigger nor the bound event sent a check.
        assertEquals(checks, checks());
    }

    @Test
    public void hiddenPopupStaysHiddenForItsDays() throws Exception {
        server = server();
        start();
        // The hide is keyed by action id "9" and event "level_up"; while it holds, show opens
        // nothing.
        PopupManager.getInstance().hideWithinDays(activity, true, 3, "9", "level_up");
        PopupManager.getInstance().show(activity, "popup/sale.html", "9", "level_up", "", null);
        assertNull(page());
        // Lifting the hide lets the same show open the page.
        PopupManager.getInstance().hideWithinDays(activity, false, 0, "9", "level_up");
        PopupManager.getInstance().show(activity, "popup/sale.html", "9", "level_up", "", null);
        assertTrue(page().contains("popup/sale.html?tcaActionId=9"));
    }

    @Test
    public void roleStageShowsTheDeeplinkPopupFirstThenTheFloatView() throws Exception {
        server = server();
        server.addFunction("user_center");
        server.addTcaAction(2, "refreshRiverSdk", 3, 9, "", 0, null);
        server.addTcaAction(2, "deeplinkPopup", 4, 5, "", 0, "{\"deeplinkPopup\":{\"url\":\"popup/welcome.html\"}}");
        start();
        // What the role report also keeps for the float view.
        Field roleId = UserInformation.class.getDeclaredField("roleId");
        roleId.setAccessible(true);
        roleId.set(UserInformation.getInstance(), "r1");
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        RiverSDKApi.getInstance().sqSDKReportServerCode(activity, role);
        waitFor(() -> page() != null);
        assertTrue(page().contains("popup/welcome.html"));
        // While the popup is up, the float ball is absent or not visible.
        assertFalse(ball(activity) != null && ball(activity).getVisibility() == View.VISIBLE);

        // The player closes the popup with the back key.
        ActivityController<GlobalWebActivity> popup = openPage();
        popup.get().onBackPressed();
        // Closing the popup with back is what brings the float ball up.
        waitFor(() -> ball(activity) != null && ball(activity).getVisibility() == View.VISIBLE);
        closed(game, popup);
        // The game may not draw over other apps yet: the player is asked and sent to the setting.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GlobalApplyPermissionDialog);
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        // Confirming the permission dialog opens the overlay permission setting.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ball(activity).performClick();
        Intent helper = shadowOf(activity).getNextStartedActivity();
        // Tapping the ball starts GameHelperActivity; it is built from that intent so its WebView
        // can be read.
        GameHelperActivity page = Robolectric.buildActivity(GameHelperActivity.class, helper).setup().get();
        WebView helperPage = find(page.findViewById(android.R.id.content), WebView.class);
        assertTrue(shadowOf(helperPage).getLastLoadedUrl().contains("platform/passport.html"));
        // The game's pause hides the ball, its resume shows it again.
        game.pause();
        waitFor(() -> ball(activity).getVisibility() == View.GONE);
        game.resume();
        waitFor(() -> ball(activity).getVisibility() == View.VISIBLE);
    }


    @Test
    public void gameButtonsComeFromTheServerAndReportTheirClick() throws Exception {
        server = server();
        // Action 5 at stage 2 shows the button bar on the first open_menu.
        server.addTcaAction(2, "gameButton", 5, 0, "open_menu", 1, "{\"gameButton\":{\"style\":1}}");
        // The server's button b1 is labelled "Shop" and leads to shop.html.
        server.addGameButton("b1", "Shop", "shop.html");
        start();
        reportRole("GameButtonAction");
        event("open_menu", "");
        ViewGroup content = activity.findViewById(android.R.id.content);
        waitFor(() -> content.findViewWithTag(GameButtonManager.VIEW_TAG) != null);
        ViewGroup bar = content.findViewWithTag(GameButtonManager.VIEW_TAG);
        // The bar is found by its view tag, and its first child is the button the server sent.
        assertEquals("Shop", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        waitFor(() -> !server.getButtonClicks().isEmpty());
        // The click is reported with the button id, and the button's page opens.
        assertEquals("b1", server.getButtonClicks().get(0).get("buttonId"));
        assertTrue(page().contains("shop.html"));
    }

    @Test
    public void reviewAsksAfterItsEventAndThanksForFeedback() throws Exception {
        server = server();
        server.addTcaAction(2, "appScore", 6, 0, "", 0, "{\"appScore\":{\"events\":[{\"event\":\"add_server\"}],"
                + "\"title\":\"Enjoying?\",\"feedbackText\":\"Tell us\",\"feedbackTip\":\"Thanks!\"}}");
        start();
        reportRole("AppScoreAction");
        // Tracking finish_add_server is what brings up the review dialog here.
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", "finish_add_server", "");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameReviewDialog);
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        // Cancelling the review brings up the feedback dialog, whose tip shows the config's
        // feedbackTip text.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks instanceof GameFeedbackSucDialog);
        assertEquals("Thanks!", ((TextView) thanks.findViewById(ResourceUtils.getResourceId(activity, "tv_success_tip"))).getText().toString());
    }

    @Test
    public void samsungStoreRatesInItsRatingScreen() throws Exception {
        server = server();
        server.addTcaAction(2, "popupScore", 8, 0, "stage_clear", 1, "{\"popupScore\":{\"title\":\"Rate us\"}}");
        start();
        // PUBLISH_PLATFORM lives in the shared game config, so the finally block puts the old
        // value back for later tests.
        String store = SDKInformation.getInstance().getGameConfig().getStringData("PUBLISH_PLATFORM");
        SDKInformation.getInstance().getGameConfig().putStringData("PUBLISH_PLATFORM", "SAMSUNG");
        try {
            reportRole("popupScore");
            event("stage_clear", "");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameReviewDialog);
            click(ShadowDialog.getLatestDialog(), "btn_confirm");
            Intent rating = shadowOf(activity).getNextStartedActivity();
            // With the store set to SAMSUNG, confirming opens the store's rating screen for this
            // package.
            assertEquals("samsungapps://AppRating/" + activity.getPackageName(), rating.getDataString());
        } finally {
            SDKInformation.getInstance().getGameConfig().putStringData("PUBLISH_PLATFORM", store);
        }
    }

    @Test
    public void firstVersionChosenInTheSettingsRunsTheStagesAndTheEventsAtItsOwnPaths() throws Exception {
        server = server();
        server.addTcaAction(2, "sdkPopup", 3, 0, "level_up", 1, "{\"sdkPopup\":{\"url\":\"popup/sale.html\"}}");
        // Version 1 takes other request paths; the finally block restores version 2, the one the
        // other tests expect.
        SDKInformation.getInstance().getGameConfig().putStringData("TCA_VERSION", "1");
        try {
            start();
            reportRole("PopupAction");
            event("level_up", "1");
            // Exactly three requests, in order: the version 1 paths sdkInit/enterServer and
            // sdkInit/checkTca, not enterServerV2.
            assertEquals("sdkInit sdkInit/enterServer sdkInit/checkTca ", paths());
            waitFor(() -> page() != null && page().contains("popup/sale.html?tcaActionId=3"));
            ActivityController<GlobalWebActivity> popup = openPage();
            popup.get().onBackPressed();
            closed(game, popup);
        } finally {
            SDKInformation.getInstance().getGameConfig().putStringData("TCA_VERSION", "2");
        }
    }

    @Test
    public void unknownActionsAndBadConfigsAreSkippedAndAFailedCheckLetsTheTriggerFireAgain() throws Exception {
        server = server();
        server.addTcaAction(2, "noSuchAction", 1, 0, "", 0, "{}");
        server.addTcaAction(2, "uploadLog", 2, 0, "crash", 1, "{not json");
        server.addTcaAction(2, "sdkPopup", 7, 0, "boss_down", 1, "{\"sdkPopup\":{\"url\":\"popup/sale.html\"}}");
        start();
        int unknown = logged("unknown action noSuchAction");
        reportRole("PopupAction");
        // The unknown action is logged exactly once at the role report and otherwise skipped.
        assertEquals(unknown + 1, logged("unknown action noSuchAction"));
        // The log upload's config is no JSON object: its trigger is not set.
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", "crash", "");
        // With the server gone, the boss_down check fails and no page opens.
        server.stop();
        int failed = logged("trigger 7 check failed");
        RiverSDKApi.getInstance().sqSDKTrackGameEvent("custom", "boss_down", "");
        waitFor(() -> logged("trigger 7 check failed") > failed);
        assertNull(page());

        // The SDK keeps the old address, so the new server must listen on the same port.
        server = new PlatformServer(port, SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"),
                SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY"));
        server.addTcaAction(2, "sdkPopup", 7, 0, "boss_down", 1, "{}");
        event("boss_down", "");
        waitFor(() -> page() != null);
        // The new server saw only this one check, which shows that the failed check left the
        // trigger able to fire again.
        assertEquals(1, checks());
    }
}
