/*
 * Checks each kind of privacy popup that GlobalSDKManager shows; the kind is chosen by the rule
 * and popup switch the server sends in the startup config. start() configures the server, launches
 * the game and waits until the login preferences hold the privacy rule, so a test can call
 * showPrivacyPopup right away. Dialogs are driven through their buttons, the back key, and page().
 * page() calls the dialog's "sdkCtrl" JavaScript bridge as the loaded page would, then runs the
 * main looper. Results record each AcceptCallback outcome in order, and FailedRequest supplies the
 * request for a simulated failed page load.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.global.login.view.GlobalWebDMADialog;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.KoreaWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.click;
import static support.SdkTestSupport.find;

/**
 * The privacy popup: the server's rule reaches GlobalSDKManager through the startup config, and
 * the popup asks at its trigger position (TcaTest's "openRule" action asks at the game's start).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {
    private PlatformServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final AcceptCallback callback = recorder(AcceptCallback.class, results);

    /** Starts the game against a server with these privacy settings. */
    private void start(int rule, int popupSwitch, String... pages) throws Exception {
        Launcher.instance = null;
        server = startServer(null);
        // The pages, if given, become the protocol URLs the popup loads one after another, as the
        // protocol popup test shows.
        server.setPrivacyConfig(rule, popupSwitch, 0, pages);
        activity = startGame(null).get();
        // The rule appears in the RIVERSDK_GLOBAL_LOGIN_SP_STORAGE preferences only once the
        // startup config has been handled.
        waitFor(() -> PrefsHelper.contains(activity, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", "PREF_SHOW_PRIVACY_RULE"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** What the page in the dialog's web view calls through the "sdkCtrl" bridge. */
    private static void page(Dialog dialog, String method, String params) {
        // Takes the first WebView found in the dialog's view tree.
        WebView webView = find(dialog.getWindow().getDecorView(), WebView.class);
        ((SDKJSMethod) shadowOf(webView).getJavascriptInterface("sdkCtrl")).enter(method, params);
        // Bridge calls may post work to the main thread, so the looper is run until idle before
        // the test checks results.
        waitForIdle();
    }

    private static void waitForIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void plainDialogAsksUntilAgreedThenNothingShows() throws Exception {
        // Rule 1 shows the plain GlobalPrivacyDialog. Once it is confirmed, agreement is stored,
        // and a second popup accepts without showing any new dialog.
        start(1, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        Dialog dialog = latest();
        assertTrue(dialog instanceof GlobalPrivacyDialog);
        click(dialog, "btn_confirm");
        assertTrue(GlobalLoginDao.getInstance().isAgreed(activity));

        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        assertEquals("[onAccepted[], onAccepted[]]", results.toString());
        assertTrue(latest() == dialog);
    }

    @Test
    public void refusingOpensTheRefuseDialogWhoseBackReopensThePrivacyDialog() throws Exception {
        start(1, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        // Cancel opens RefusePrivacyDialog, and its cancel goes back to the privacy dialog.
        // Cancelling again and then confirming the refusal gives a single onRefused and stores no
        // agreement.
        click(latest(), "btn_cancel");
        assertTrue(latest() instanceof RefusePrivacyDialog);
        click(latest(), "btn_cancel");
        assertTrue(latest() instanceof GlobalPrivacyDialog);
        click(latest(), "btn_cancel");
        click(latest(), "btn_confirm");
        assertEquals("[onRefused[]]", results.toString());
        assertFalse(GlobalLoginDao.getInstance().isAgreed(activity));
    }

    @Test
    public void webRuleShowsThePolicyPageWhichAgreesThroughTheBridge() throws Exception {
        // Rule 3 loads the policy page from the server's base URL with the game id; the page's
        // viewProtocolFinish call counts as agreement.
        start(3, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        Dialog dialog = latest();
        assertTrue(dialog instanceof GlobalWebPrivacyDialog);
        String url = shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "center/servicePrivicy/privicy?gameId=1001"));
        page(dialog, "viewProtocolFinish", "{}");
        assertEquals("[onAccepted[]]", results.toString());
        assertTrue(GlobalLoginDao.getInstance().isAgreed(activity));
    }

    @Test
    public void dmaPageLeftWithTheBackKeyAsksToRefuse() throws Exception {
        // Rule 6 shows the DMA page. The back key opens the refuse dialog with the general refuse
        // tips, and refusing sends no environment report to the server.
        start(6, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        latest().onBackPressed();
        Dialog refuse = latest();
        String tips = ((android.widget.TextView) refuse.findViewById(ResourceUtils.getResourceId(activity, "tv_refuse_content"))).getText().toString();
        assertEquals(ResourceUtils.getString(activity, "g1_sdk_refuse_privacy_tips"), tips);
        click(refuse, "btn_confirm");
        assertEquals("[onRefused[]]", results.toString());
        assertTrue(server.getEnvReports().isEmpty());
    }

    @Test
    public void koreaRulesShowAtTheirOwnTriggerPosition() throws Exception {
        // Rule 5 accepts at once at trigger position 1 and shows the Korean page only at trigger
        // position 2.
        start(5, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        assertEquals("[onAccepted[]]", results.toString());
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 2, callback);
        Dialog korea = latest();
        assertTrue(korea instanceof KoreaWebPrivacyDialog);
        korea.onBackPressed();
        Dialog refuse = latest();
        assertTrue(refuse instanceof RefusePrivacyDialog);
        String tips = ((android.widget.TextView) refuse.findViewById(ResourceUtils.getResourceId(activity, "tv_refuse_content"))).getText().toString();
        // The Korean refuse tips carry a support email address.
        assertTrue(tips, tips.contains("support@example.com"));
        // Back from the refuse dialog leaves the Korean page open; a page that then fails to
        // load counts as agreed (the page's own agreement: LoginTest's late privacy page).
        click(refuse, "btn_cancel");
        assertTrue(korea.isShowing());
        WebView webView = find(korea.getWindow().getDecorView(), WebView.class);
        // Reports a main-frame load error to the page's WebViewClient; the error argument itself
        // is null.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new FailedRequest(), null);
        assertEquals("[onAccepted[], onAccepted[]]", results.toString());
        assertTrue(GlobalLoginDao.getInstance().isAgreed(activity));
        // Besides accepting, the failed load also dismisses the Korean page.
        assertFalse(korea.isShowing());
    }

    @Test
    public void dmaConsentIsReportedToTheServer() throws Exception {
        start(6, 0);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        Dialog dialog = latest();
        assertTrue(dialog instanceof GlobalWebDMADialog);
        // consentMode 2 from the page sets DMA type 1 and status 2. The asynchronous environment
        // report then carries the status, 2, in its dmaType field.
        page(dialog, "viewProtocolFinish", "{\"consentMode\":\"2\"}");
        assertEquals("[onAccepted[]]", results.toString());
        assertEquals("1", UserInformation.getInstance().getDMAType());
        assertEquals("2", UserInformation.getInstance().getDMAStatus());
        waitFor(() -> !server.getEnvReports().isEmpty());
        assertEquals("2", server.getEnvReports().get(0).get("dmaType"));
    }

    @Test
    public void protocolPopupShowsEachConfiguredPageThenClearsItself() throws Exception {
        // Popup switch 1 with two pages: each viewProtocolFinish opens the dialog for the next
        // page. The last one accepts once and stores the switch as 0.
        start(1, 1, "terms.html", "privacy.html");
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        Dialog first = latest();
        assertTrue(shadowOf(find(first.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "terms.html?gameId=1001"));
        page(first, "viewProtocolFinish", "{}");
        Dialog second = latest();
        assertTrue(shadowOf(find(second.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().startsWith(server.getBaseUrl() + "privacy.html?gameId=1001"));
        page(second, "viewProtocolFinish", "{}");
        assertEquals("[onAccepted[]]", results.toString());
        assertEquals(0, GlobalLoginDao.getInstance().getShowPrivacySwitch(activity));
    }

    @Test
    public void protocolPopupWithABadRuleOrAnEmptyUrlAcceptsAtOnce() throws Exception {
        start(0, 1);
        // Overwrites the stored config with text that is not JSON; the popup then accepts without
        // showing a dialog.
        GlobalLoginDao.getInstance().setPrivacyConfig(activity, "{not json");
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        // The switch is set to 1 again, so the second popup takes the protocol path with a config
        // whose only URL is blank.
        GlobalLoginDao.getInstance().setShowPrivacySwitch(activity, 1);
        GlobalLoginDao.getInstance().setPrivacyConfig(activity, "[{\"isEU\":0,\"isAgreed\":0,\"protocolUrl\":\" \"}]");
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        assertEquals("[onAccepted[], onAccepted[]]", results.toString());
        // Neither popup opened any dialog.
        assertNull(latest());
    }

    /** A main-frame request, as the web view reports a failed page load. */
    private static class FailedRequest implements android.webkit.WebResourceRequest {
        @Override
        public android.net.Uri getUrl() {
            return android.net.Uri.parse("http://127.0.0.1:1/privicy");
        }

        @Override
        public boolean isForMainFrame() {
            // True marks the failure as one of the page itself, not of a sub-resource.
            return true;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public java.util.Map<String, String> getRequestHeaders() {
            return new java.util.HashMap<>();
        }
    }
}
