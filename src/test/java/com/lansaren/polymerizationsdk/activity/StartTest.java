/*
 * Tests what starting the game sets up, from the host Activity through to SDKActivity, against a
 * local PlatformServer. Each test clears the Launcher singleton before it starts, so every
 * startGame begins from nothing. Server state such as cloud settings or install attribution is set
 * before the start, because init reads it from the server. The tests check the game id, the
 * startup log, the crash reporter id, the cloud settings readers, the FCM token, ad channel
 * delivery, the open-game event for each launch source, the notification permission request, and
 * that destroying the host releases the shared singletons.
 */
package com.lansaren.polymerizationsdk.activity;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.config.PurchaseSettings;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.HelperRegistry;
import app.bridge.SdkBootstrap;
import app.launcher.Launcher;
import app.util.HapticsUtil;
import example.ExampleHostActivity;
import sdk.aggregation.AggregationContext;
import server.PlatformServer;
import support.SdkTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.thinkingDataRecords;
import static support.SdkTestSupport.waitFor;

/** The game's start, as the host Activity forwards it to SDKActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Started anew for each test and stopped in tearDown, so no accounts, settings or logs carry
     * over.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        Launcher.instance = null;
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startInitsThePlatformAndKeepsItsGameId() throws Exception {
        startGame(null);
        // The test application is the SDK's own, and the proxy hands back that same instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SDKApplication);
        assertSame(RuntimeEnvironment.getApplication(), RiverSDKApplicationProxy.getApplication());
        AggregationContext session = Launcher.getInstance().getAggregationSdk();
        // The game id arrives with the server's init reply, so it is read only once it is set.
        waitFor(() -> session.gameId != null);
        assertEquals("1001", session.gameId);
        // The startup config's SDK_LOG part went to LogBusinessService, which sent it back as a log.
        waitFor(() -> !server.getLogs().isEmpty());
        assertEquals("sdk_startup", server.getLogs().get(0).get("log_type"));
        // The crash reporter is set up with the app id from the startup config.
        assertEquals("a1b2c3d4e5", CrashReport.getAppID());
    }

    @Test
    public void theServersCloudSettingsReachTheirReadersAtInit() throws Exception {
        // The settings go in before the start, since they are only read from the server's answer
        // at init.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_OPEN_PRODUCT_CACHE, false);
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_PRODUCT_CACHE_FILE_EXPIRED_TIME, 5000);
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_AREA_CODE_LIST, "82,81");
        startGame(null);
        waitFor(SdkTestSupport::initialized);
        assertFalse(new PurchaseSettings().isCacheEnabled());
        assertEquals(5000, new PurchaseSettings().getFileExpireTime());
        // The comma-separated area codes become a list in the server's order.
        assertEquals(Arrays.asList("82", "81"),
                BindInfoStore.getInstance().getLoginConfig(RuntimeEnvironment.getApplication()).getPhoneAreaCodeList());
    }

    @Test
    public void fcmTokenBecomesASuperProperty() throws Exception {
        startGame(null);
        // The test Firebase token is read here so that both places it is copied to can be compared
        // against it.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token reaches the super properties asynchronously, so the test waits for the key to
        // appear.
        waitFor(() -> Launcher.instance.thinkingData.sdk.getSuperProperties().has("sdk_fcm_token"));
        assertEquals(token, Launcher.instance.thinkingData.sdk.getSuperProperties().optString("sdk_fcm_token"));
        assertEquals(token, Launcher.instance.aggregationSdk.fcmToken);
    }

    @Test
    public void adChannelReachesTheGameWhicheverComesFirst() throws Exception {
        // The install is attributed to a campaign before the start, so the channel is ready before
        // the game asks for it.
        server.attributeInstall(AppsFlyerLib.getInstance().getAppsFlyerUID(RuntimeEnvironment.getApplication()), "spring_sale");
        startGame(null);
        AggregationContext session = Launcher.instance.aggregationSdk;
        waitFor(() -> session.channelReady);
        List<String> calls = new ArrayList<>();
        SDKAggregationHelper helper = new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls));
        helper.getSqSDKSetAdChannelData();
        assertEquals(Arrays.asList("onSqSDKSetAdChannelDataCallback[spring_sale]"), calls);
        // Delivering the channel clears channelReady, so a pending channel is delivered only once.
        assertFalse(session.channelReady);

        // Asked before the server answers: an organic install is delivered as "nature" on arrival.
        Launcher.instance = null;
        // An empty campaign stands for an organic install.
        server.attributeInstall(AppsFlyerLib.getInstance().getAppsFlyerUID(RuntimeEnvironment.getApplication()), "");
        startGame(null);
        calls.clear();
        new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls)).getSqSDKSetAdChannelData();
        // Here the request comes first and is answered only when attribution arrives, so the test
        // waits for the callback.
        waitFor(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("onSqSDKSetAdChannelDataCallback[nature]"), calls);
    }

    @Test
    public void launchSourceDecidesTheOpenGameEvent() throws Exception {
        startGame(new Intent().putExtra("collapse_key", "news"));
        // A collapse_key extra marks a launch from a push, which the open-game event records as
        // g_open_type "3".
        assertEquals("push", Launcher.instance.openType);
        assertTrue(Launcher.instance.fromPush);
        assertTrue(lastRecord().contains("\"#event_name\":\"g_opengame\""));
        assertTrue(lastRecord().contains("\"g_open_type\":\"3\""));

        Launcher.instance = null;
        startGame(new Intent(Intent.ACTION_VIEW, Uri.parse("secgame://open")));
        assertEquals("deeplink", Launcher.instance.openType);
        assertTrue(Launcher.instance.openGamePoint);
        // A VIEW intent with a URI is a deep-link launch, recorded in g_open_push.
        assertTrue(lastRecord().contains("\"g_open_push\":\"deeplink\""));

        Launcher.instance = null;
        // Removes the log records of the two earlier starts, so any g_opengame found below must
        // come from this start.
        ShadowLog.clear();
        startGame(new Intent().putExtra("channelID", "main"));
        assertFalse(Launcher.instance.openGamePoint);
        // A launch that carries only a channelID extra sends no open-game event.
        assertFalse(thinkingDataRecords().toString().contains("g_opengame"));
    }

    @Test
    public void notificationPermissionIsAskedFor() {
        ExampleHostActivity activity = startGame(null).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The host asks for the notification permission with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList("android.permission.POST_NOTIFICATIONS"), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void destroyDropsTheSharedHelpers() {
        ActivityController<ExampleHostActivity> game = startGame(null);
        assertSame(game.get(), RiverSDKApplicationProxy.getCurrentActivity());
        // All three shared helpers exist while the game runs, so the null checks below show that
        // destroy cleared them.
        assertTrue(HelperRegistry.instance != null && SdkBootstrap.instance != null && HapticsUtil.instance != null);
        // The full lifecycle is run down to destroy, which is the step that releases the
        // singletons and the current activity.
        game.pause().stop().destroy();
        assertNull(HelperRegistry.instance);
        assertNull(SdkBootstrap.instance);
        assertNull(HapticsUtil.instance);
        assertNull(RiverSDKApplicationProxy.getCurrentActivity());
    }

    private static String lastRecord() {
        List<String> records = thinkingDataRecords();
        return records.get(records.size() - 1);
    }
}
