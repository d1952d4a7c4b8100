/*
 * Checks that AdapterProvider hands out the SDK's default UI, language and privacy-dialog
 * adapters, or what was registered at their RouteManager paths. Registrations and user locale
 * settings are static, so the After method registers null at both paths and clears locale and
 * language. One test runs a full game start to see a registered language adapter change the app's
 * locale.
 */
package com.lanrato.riversdk.manager;

import android.app.Activity;
import android.app.Dialog;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.global.resource.DefaultUIAdapter;
import com.lanrato.riversdk.global.resource.LanguageAdapter;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.router.RouteManager;
import com.lanrato.riversdk.settings.CloudSettingsKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** The pluggable adapters: the SDK's defaults, or what the host registered at their route. */
@RunWith(RobolectricTestRunner.class)
public class AdapterProviderTest {

    @After
    public void reset() {
        // Registering null at a path makes AdapterProvider fall back to its default again.
        RouteManager.getInstance().register(AdapterProvider.LANGUAGE_PATH, null);
        RouteManager.getInstance().register(AdapterProvider.PRIVACY_DIALOG_PATH, null);
        UserInformation.getInstance().setAppLocale(0);
        UserInformation.getInstance().setAppLanguage(null);
    }

    @Test
    public void defaultsServeWhenNothingIsRegistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdapterProvider.getUIAdapter() instanceof DefaultUIAdapter);
        // A null listener is passed because the dialog is only shown, never clicked.
        AdapterProvider.getPrivacyDialogProvider().createDialog(activity, null).show();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GlobalPrivacyDialog);
    }

    @Test
    public void registeredLanguageAdapterSetsTheLanguageAtStart() throws Exception {
        RouteManager.getInstance().register(AdapterProvider.LANGUAGE_PATH, new LanguageAdapter() {
            @Override
            public int toLocaleId(int languageId) {
                // Language id 20 maps to locale 2; every other id maps to 1.
                return languageId == 20 ? 2 : 1;
            }
        });
        // A new launcher makes the start run again and read the adapter registered above.
        Launcher.instance = null;
        PlatformServer server = startServer(null);
        try {
            // Cloud language 20 goes through the adapter to locale 2, which the assertions expect
            // as "ja-JP".
            server.setCloudSetting(CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "20");
            Activity activity = startGame(null).get();
            waitFor(() -> "ja-JP".equals(UserInformation.getInstance().getAppLanguage()));
            // The locale is applied to the application's resources, not just stored.
            assertEquals("ja", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            server.stop();
        }
    }

    @Test
    public void registeredPrivacyDialogThatIsNotRequiredRefusesWithoutTheRefuseDialog() {
        final List<String> results = new ArrayList<>();
        RouteManager.getInstance().register(AdapterProvider.PRIVACY_DIALOG_PATH, new PrivayDialogProvider() {
            @Override
            public boolean isDialogRequired() {
                return false;
            }

            @Override
            public BaseDialog createDialog(Activity activity, ClickListener listener) {
                return new GlobalPrivacyDialog(activity, listener);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the show-privacy value before the popup, for the popup to read.
        GlobalLoginDao.getInstance().setShowPrivacyRule(activity, 1);
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 1, recorder(AcceptCallback.class, results));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking cancel refuses the privacy terms.
        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_cancel")).performClick();
        // The callback hears exactly one refusal.
        assertEquals("[onRefused[]]", results.toString());
        // The latest dialog is still the privacy dialog, so no refuse dialog was opened.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
