/*
 * Drives the push features through the game's own entry points against a local PlatformServer:
 * uploading the FCM token after login, handling a tapped-notification intent, the scheduled
 * permission prompt, and the push detect and guide calls. Each test starts the example host
 * through start, optionally with a tap intent, and wraps the game in an SDKAggregationHelper whose
 * listener callbacks the recorder writes into calls. SDK singletons such as SDKInformation,
 * StorageHelper and UserInformation outlive a test. For that reason setUp saves the manifest's
 * leisure mode and tearDown puts it back. Many waits compare a count from logged, taken before an
 * action, with the count after it.
 */
package com.lanrato.riversdk.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.firebase.FirebaseNotificationManager;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;
import com.lanrato.riversdk.storage.StorageHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.ExampleHostActivity;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.initAgain;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.resetLogin;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.logged;

/** Push notifications as the game meets them: the FCM token, a tapped notification, the permission prompt, the checks. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Milliseconds in one day (86,400 seconds × 1000), used to back-date the last prompt time by
     * whole days.
     */
    private static final long DAY = 86400000L;
    private PlatformServer server;
    private ActivityController<ExampleHostActivity> controller;
    private Activity activity;
    /**
     * Filled by the recorder listener handed to SDKAggregationHelper in start; login empties it
     * and then waits for the first entry.
     */
    private final List<String> calls = new ArrayList<>();
    private SDKAggregationHelper game;
    /**
     * The manifest's leisure mode as it stood before the test, read before
     * theTokenIsUploadedAfterLoginOnlyWhenItChanged switches it on.
     */
    private String leisure;

    @Before
    public void setUp() throws Exception {
        resetLogin();
        // A new server for each test, stopped in tearDown; stopping it mid-test is how the tests
        // make uploads fail.
        server = startServer(null);
        leisure = SDKInformation.getInstance().getManifestConfig().getStringData("RiverSDK.LeisureMode");
    }

    /** The next test starts in the manifest's login mode, with a login manager picked for it. */
    @After
    public void tearDown() throws Exception {
        server.stop();
        // The manifest value goes back before resetLogin, because resetLogin picks the login
        // manager for whatever mode the manifest holds at that moment.
        SDKInformation.getInstance().getManifestConfig().putStringData("RiverSDK.LeisureMode", leisure);
        resetLogin();
    }

    /** The game starts, from a tapped notification when tap is given. */
    private void start(Intent tap) {
        controller = startGame(tap);
        activity = controller.get();
        // Created only after the activity exists, with a listener that logs each callback into
        // calls.
        game = new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls));
    }

    /**
     * Extras come as key, value pairs: tap("s", "A", "1", "B", "2") puts A=1 and B=2 next to
     * SEND_ID. An odd number of extras would make extras[i + 1] run past the array.
     */
    private static Intent tap(String sendId, String... extras) {
        Intent intent = new Intent(FirebaseManagerBase.ACTION_OPEN_GAME_ACTIVITY).putExtra("SEND_ID", sendId);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private void login() throws InterruptedException {
        // Clearing first means the wait ends on a callback from this login, not one left over from
        // an earlier call; any callback counts, success or not.
        calls.clear();
        game.autoLogin();
        waitFor(() -> !calls.isEmpty());
    }

    private void reportRole() throws InterruptedException {
        game.reportServerCode("{\"serverCode\":\"s1\",\"roleId\":\"r42\",\"roleName\":\"Ann\",\"roleLevel\":\"7\"}");
        // The role has been taken once the server holds one for the current user id; a stored tap
        // is acted on only after this point.
        waitFor(() -> server.getRole(UserInformation.getInstance().getUserId()) != null);
    }

    /** The URLs the game opened in the browser since the last call. */
    private List<String> browsed() {
        List<String> urls = new ArrayList<>();
        // Drains every queued started activity, not only the views, so a call with its result
        // ignored just empties the queue before the step under test.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) {
                urls.add(next.getDataString());
            }
        }
        return urls;
    }

    @Test
    public void theTokenIsUploadedAfterLoginOnlyWhenItChanged() throws Exception {
        start(null);
        // Leisure mode: a cached login answers while the server is away.
        SDKInformation.getInstance().getManifestConfig().putBoolData("RiverSDK.LeisureMode", true);
        // Each login fetches the token once, so after two logins the count reaches fetched + 2.
        int fetched = logged("getInstanceId onSuccess");
        login();
        // A non-empty stored token shows that the upload succeeded and the token was kept.
        waitFor(() -> !StorageHelper.getInstance().getFirebaseToken(activity).isEmpty());
        assertEquals(1, server.getTokenUploads());
        String uid = UserInformation.getInstance().getUserId();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.getPushToken(uid));

        // The same token at the next login stays where it is.
        login();
        // The second login's token fetch and a logged permission check must both have happened
        // before the upload count is read. Otherwise the count could be read before the second
        // upload had any chance to run.
        waitFor(() -> logged("getInstanceId onSuccess") == fetched + 2);
        waitFor(() -> logged("checkPermissionStatusInterGame") > 0);
        assertEquals(1, server.getTokenUploads());

        // A token the server did not take is not kept, so the next login sends it again.
        StorageHelper.getInstance().saveFirebaseToken(activity, "");
        server.stop();
        int failed = logged("uploadFirebaseTokenToServer onError");
        login();
        waitFor(() -> logged("uploadFirebaseTokenToServer onError") == failed + 1);
        assertEquals("", StorageHelper.getInstance().getFirebaseToken(activity));
    }

    @Test
    public void aTappedNotificationIsCountedAndOpensItsTargetOnceARoleIsReported() throws Exception {
        // The tap carries a browser target, so the stored tap should open FORWARD_LINK in the
        // browser once a role exists.
        start(tap("send-7", "FUNCTION_TYPE", "event", "FUNCTION_OPEN", "browser", "FORWARD_LINK", "https://game.example/event"));
        // Empties the queue of anything the startup opened, so later browsed calls see only the
        // tap's target.
        browsed();
        login();
        String uid = UserInformation.getInstance().getUserId();
        // The server records each opened send as "userId:sendId".
        waitFor(() -> server.getOpenedSends().contains(uid + ":send-7"));
        assertEquals(new ArrayList<String>(), browsed());

        reportRole();
        // Exactly one browser URL, and only after the role report.
        assertEquals(java.util.Collections.singletonList("https://game.example/event"), browsed());
        // The stored tap is cleared once it has been used, so it cannot open a second time.
        assertEquals("", StorageHelper.getInstance().getNotificationData(activity));

        // A tap while the game runs opens a jump link in the SDK's web view.
        controller.newIntent(tap("send-8", "JUMP_URL", "https://game.example/news"));
        waitFor(() -> server.getOpenedSends().contains(uid + ":send-8"));
        // browsed already drained the queue, so the next started activity is the one opened for
        // this tap.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GlobalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://game.example/news", page.getStringExtra(GlobalWebActivity.EXTRA_URL));
    }

    @Test
    public void aTapWithoutATargetIsOnlyCountedAndLogoutDropsAStoredTap() throws Exception {
        start(tap("send-9"));
        browsed();
        login();
        String uid = UserInformation.getInstance().getUserId();
        waitFor(() -> server.getOpenedSends().contains(uid + ":send-9"));
        // Baseline dialog count, so a dialog opened by the role report for an empty tap would show
        // up as a difference.
        int dialogs = ShadowDialog.getShownDialogs().size();
        reportRole();
        assertEquals(new ArrayList<String>(), browsed());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // A tap kept for the role is dropped when the player logs out (the page's account switch:
        // WebPageTest).
        start(tap("send-10", "FUNCTION_OPEN", "browser", "FORWARD_LINK", "https://game.example/old"));
        assertTrue(StorageHelper.getInstance().getNotificationData(activity).contains("send-10"));
        login();
        game.logout();
        waitFor(() -> StorageHelper.getInstance().getNotificationData(activity).isEmpty());
    }

    @Test
    public void thePermissionPromptFollowsItsScheduleUnlessTheCloudSettingTurnsItOff() throws Exception {
        start(null);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications off makes the SDK treat the permission as missing, which is what lets the
        // prompt appear.
        shadowOf(notifications).setNotificationsEnabled(false);
        int shown = ShadowDialog.getShownDialogs().size();
        login();
        // The first prompt, 1.5 seconds after the login.
        StorageHelper storage = StorageHelper.getInstance();
        waitFor(() -> storage.getPromptCount(activity) == 1);
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);

        // Counts 1 to 3 prompt again after 7 days, later counts after 30 days.
        long now = System.currentTimeMillis();
        // Each row is {stored prompt count, days since the last prompt, dialogs expected}. For
        // example, {1, 8, 1} means count 1 and 8 days past the 7-day gap, so one dialog. In {4, 8,
        // 0}, a count of 4 needs 30 days, so no dialog.
        long[][] cases = {{1, 6, 0}, {1, 8, 1}, {4, 8, 0}, {4, 31, 1}};
        for (long[] c : cases) {
            storage.setPromptCount(activity, (int) c[0]);
            storage.setLastPromptTime(activity, now - c[1] * DAY);
            int before = ShadowDialog.getShownDialogs().size();
            FirebaseNotificationManager.getInstance().checkNotificationPermission(activity);
            assertEquals("count " + c[0] + ", " + c[1] + " days", before + c[2], ShadowDialog.getShownDialogs().size());
        }

        // Off by the cloud setting; once allowed, the count starts again.
        storage.setPromptCount(activity, 0);
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_SHOW_NOTIFICATION_DIALOG, "0");
        // initAgain reloads the SDK so it reads the changed cloud setting.
        initAgain(activity);
        int before = ShadowDialog.getShownDialogs().size();
        FirebaseNotificationManager.getInstance().checkNotificationPermission(activity);
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_SHOW_NOTIFICATION_DIALOG, "1");
        initAgain(activity);
        // Count 3 with notifications now allowed: the check below resets it to 0 instead of
        // prompting.
        storage.setPromptCount(activity, 3);
        shadowOf(notifications).setNotificationsEnabled(true);
        FirebaseNotificationManager.getInstance().checkNotificationPermission(activity);
        assertEquals(0, storage.getPromptCount(activity));
    }

    @Test
    public void pushDetectGuideAndNoticePermissionAsThePageAsksForThem() throws Exception {
        start(null);
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Empties the start-up activities, so each getNextStartedActivity below returns the
        // settings screen the SDK just opened.
        browsed();
        List<String> answers = new ArrayList<>();
        SDKCallback answer = new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                answers.add(String.valueOf(statusCode));
            }
        };
        PushDetectManager push = PushDetectManager.getInstance();
        // The detect result goes into answers as its JSON text and is always the first entry.
        push.pushDetect(activity, info -> answers.add(info.toString()));
        // With notifications off, notice_permission reports status 0.
        assertEquals("{\"detectEntityList\":[{\"type\":\"notice_permission\",\"status\":0},{\"type\":\"notice_channel\",\"status\":1},"
                + "{\"type\":\"background_restricted\",\"status\":1},{\"type\":\"push_token\",\"status\":0}]}", answers.get(0));

        push.operateGuide(activity, "notice_permission", answer);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        push.operateGuide(activity, "unknown", answer);
        push.checkNoticePermission(activity, answer);
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        push.checkNoticePermission(activity, answer);
        push.openNoticePermission(activity);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Entries 1 to 4 are the callback codes in call order: the notice_permission guide gives
        // 1, the unknown guide 0, the check with notifications off 0, and the check with them on
        // 1. openNoticePermission takes no callback, so it adds nothing.
        assertEquals("[1, 0, 0, 1]", answers.subList(1, 5).toString());
    }
}
