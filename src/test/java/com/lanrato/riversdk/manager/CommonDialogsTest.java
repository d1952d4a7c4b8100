/*
 * Checks, under Robolectric and against a local platform server, that custom and common dialogs
 * react to their buttons, and that the SDK's function actions round-trip through the server.
 * Before each test, start() clears the launcher singleton, starts the server with a privacy
 * config, launches the game and waits until the custom-dialog rule has arrived as 1. stopServer
 * shuts the server down after each test. Dialogs are taken from ShadowDialog.getLatestDialog and
 * their buttons are pressed by resource name through click. Started activities are read back from
 * the activity's shadow.
 */
package com.lanrato.riversdk.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lanrato.riversdk.action.SdkActions;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.ContentParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.customdialog.model.TitleParams;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.global.webview.GlobalWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.click;

/** The server-configured custom dialogs, the common dialogs, and the SDK's function actions. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    /**
     * Set up in start() before startGame, so the game's startup reads these settings.
     */
    private PlatformServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Clears the launcher left by an earlier test so that startGame builds a new one.
        Launcher.instance = null;
        server = startServer(null);
        server.setPrivacyConfig(0, 0, 1);
        activity = startGame(null).get();
        // Startup is asynchronous, so the test waits for the rule. The tests need it to be 1,
        // because showDialog returns false once it is 0, as the end of the first test shows.
        waitFor(() -> CustomDialogManager.getDialogRule(activity) == 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void customDialogOpensItsLinkWithTheSession() {
        // Only the confirm button carries a link and the openBrowser action; the cancel button has
        // text alone.
        DialogParams params = new DialogParams()
                .setTitleParams(new TitleParams().setText("Event"))
                .setContentParams(new ContentParams().setText("A new event starts today"))
                .setConfirmBtnParams(new BtnParams().setText("Open").setLink("https://example.invalid/event").setAction("openBrowser"))
                .setCancelBtnParams(new BtnParams().setText("Close"));
        assertTrue(CustomDialogManager.getInstance().showDialog(activity, params));
        // Confirm should start an ACTION_VIEW intent whose URL is the link with the session's
        // gameId and gameCode appended as query parameters.
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://example.invalid/event?gameId=1001&gameCode=secgame"));

        // With the rule set to 0, the same params are refused and showDialog returns false.
        CustomDialogManager.setDialogRule(activity, 0);
        assertFalse(CustomDialogManager.getInstance().showDialog(activity, params));
    }

    @Test
    public void noticeDialogOpensItsLinkInTheSdkWebView() {
        AdapterProvider.getUIAdapter().showNoticeDialog(activity, "Maintenance at 10:00", "Details", "https://example.invalid/notice");
        Dialog notice = ShadowDialog.getLatestDialog();
        // Cancel only dismisses, so the notice is shown a second time to test the confirm path.
        click(notice, "btn_cancel");
        assertFalse(notice.isShowing());
        AdapterProvider.getUIAdapter().showNoticeDialog(activity, "Maintenance at 10:00", "Details", "https://example.invalid/notice");
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started before the web page, so intents are skipped until one
        // targets GlobalWebActivity.
        while (!page.getComponent().getClassName().equals(GlobalWebActivity.class.getName())) {
            page = shadowOf(activity).getNextStartedActivity();
        }
        // The web activity receives its page in the "url" extra, with the same session parameters
        // appended.
        String url = page.getStringExtra("url");
        assertTrue(url, url.startsWith("https://example.invalid/notice?gameId=1001&gameCode=secgame"));
    }

    @Test
    public void noticePermissionDialogAsksTheSystem() {
        DialogDispatcher.ActivityHelper.showNoticePermissionDialog(activity);
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        // Confirming the permission dialog should request exactly one permission,
        // POST_NOTIFICATIONS.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void functionActionsReadTheServerAndMarkFunctionsRead() throws Exception {
        // Collects each successful response; errors and failures add nothing, so the list size
        // tells how many requests succeeded.
        final List<JSONObject> data = new ArrayList<>();
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject result) {
                data.add(result);
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
        // Registers a function that the server lists with red_point 1 until a read state is
        // reported for it.
        server.addFunction("user_center");
        SdkActions.requestSdkParam(activity, callback);
        waitFor(() -> data.size() == 1);
        assertEquals(1, data.get(0).getJSONArray("function_lists").getJSONObject(0).getInt("red_point"));
        // Marks the function read. The report reaches the server asynchronously, hence the wait on
        // getReadConfigs.
        SdkActions.setUnreadState(activity, "user_center");
        waitFor(() -> !server.getReadConfigs().isEmpty());
        // A second request then sees red_point 0, in the second collected response.
        SdkActions.requestSdkParam(activity, callback);
        waitFor(() -> data.size() == 2);
        assertEquals(0, data.get(1).getJSONArray("function_lists").getJSONObject(0).getInt("red_point"));
    }
}
