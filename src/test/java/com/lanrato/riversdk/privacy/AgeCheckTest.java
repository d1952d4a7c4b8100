/*
 * Drives the age check of the privacy popup for a game that the server's cloud settings make
 * Korean, with age level 15. Setup waits until UserInformation reports ko-KR. reset() stops the
 * server and restores the locale and language, because UserInformation is a singleton shared
 * across tests. chooseAge opens the popup at trigger 1, ticks one age radio button, confirms, and
 * returns whatever dialog is shown next. Each AcceptCallback call is recorded in results as text.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioButton;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.settings.CloudSettingsKeys;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.click;

/**
 * The age check of the privacy popup: a Korean game (app language 3, ko-KR) of age level 15, as
 * the server's cloud settings give them, asks for the player's age band.
 */
@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {
    private PlatformServer server;
    private Activity activity;
    /**
     * Each callback call is appended as its method name and arguments, e.g. onAccepted[].
     */
    private final List<String> results = new ArrayList<>();
    private final AcceptCallback callback = recorder(AcceptCallback.class, results);

    @Before
    public void startKoreanGame() throws Exception {
        Launcher.instance = null;
        server = startServer(null);
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "3");
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, "15");
        activity = startGame(null).get();
        waitFor(() -> "ko-KR".equals(UserInformation.getInstance().getAppLanguage()));
    }

    @After
    public void reset() {
        server.stop();
        // Without this, the Korean settings would stay in the singleton and reach later tests.
        UserInformation.getInstance().setAppLocale(0);
        UserInformation.getInstance().setAppLanguage(null);
    }

    private Dialog chooseAge(String band) {
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(ResourceUtils.getResourceId(activity, band))).setChecked(true);
        click(dialog, "btn_confirm");
        // This is the dialog shown after confirming. For the adult band no new dialog appears, so
        // the age dialog itself is returned.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void adultPassesOnceAndIsNotAskedAgain() {
        // An adult choice accepts at once and records that the age dialog need not show again, so
        // a second popup accepts without opening any new dialog.
        Dialog ageDialog = chooseAge("rb_above_age");
        assertEquals("[onAccepted[]]", results.toString());
        assertFalse(GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activity));
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, callback);
        assertEquals("[onAccepted[], onAccepted[]]", results.toString());
        assertSame(ageDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void middleBandNeedsTheParentsAgreement() {
        // For the middle band, cancelling the follow-up dialog refuses, while confirming it
        // accepts; each round goes through the age choice again.
        click(chooseAge("rb_between_age"), "btn_cancel");
        click(chooseAge("rb_between_age"), "btn_confirm");
        assertEquals("[onRefused[], onAccepted[]]", results.toString());
    }

    @Test
    public void underAgeIsRefused() {
        // The under-age band ends in a refusal even when its follow-up dialog is confirmed.
        click(chooseAge("rb_under_age"), "btn_confirm");
        assertEquals("[onRefused[]]", results.toString());
    }
}
