/*
 * Drives logins end to end: each test sets cloud settings on a fake PlatformServer, starts the
 * game and makes an SDKAggregationHelper whose listener records each call as a "name[args]" string
 * into calls. Tests then call the helper or GlobalLoginManager and wait for the recorded answer,
 * checking the server's accounts, the saved user type and the login cache. Fake Google and
 * Facebook services are set up through static methods before start. start must run before
 * autoLogin, and setUp resets the saved login so each test begins without one. In the shown
 * answers the third onLogin field is 10 for guests, 11 for Facebook and 0 for account, email,
 * phone and dmm logins.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.signin.GoogleSignInService;
import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.global.login.view.KoreaWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.PhoneAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.util.PrefsHelper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.datastore.DataEntryDao;
import com.lanrato.riversdk.logincache.LoginCache;
import com.lanrato.riversdk.logincache.LoginFileCacheUtils;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static support.SdkTestSupport.resetLogin;
import static support.SdkTestSupport.facebookLoginClosed;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.find;
import static support.SdkTestSupport.logged;

/** Logins and accounts, as the game asks for them through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PlatformServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();
    /**
     * Built in start, after the game is initialized, with a listener that writes into calls.
     */
    private SDKAggregationHelper game;

    @Before
    public void setUp() throws Exception {
        // Saved login state is cleared before the server starts, so no earlier session is resumed.
        resetLogin();
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String userMode, boolean leisure) throws InterruptedException {
        // Set on the server before the game starts, so the user mode is already there when the
        // start reads its settings.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_USER_MODE, userMode);
        activity = startGame(null).get();
        waitFor(SdkTestSupport::initialized);
        // Written after initialization, so the leisure flag is in place before any login call
        // reads it.
        SDKInformation.getInstance().getManifestConfig().putBoolData("RiverSDK.LeisureMode", leisure);
        game = new SDKAggregationHelper(recorder(SDKAggregationListener.class, calls));
    }

    private String autoLogin() throws InterruptedException {
        // Cleared so that calls.get(0) is this login's answer and not an earlier callback.
        calls.clear();
        game.autoLogin();
        waitFor(() -> !calls.isEmpty());
        return calls.get(0);
    }

    @Test
    public void guestAutoLoginAnswersThePlayerAndResumesTheSessionNextTime() throws Exception {
        start("2", false);
        String login = autoLogin();
        String uid = UserInformation.getInstance().getUserId();
        assertTrue(login, login.startsWith("onLogin[0, 1, 10, " + uid + ", "));
        assertTrue(game.hasLogin());
        assertEquals("ANYNOMOUS_TYPE", GlobalLoginDao.getInstance().getUserType(activity));
        // The cache file is written asynchronously; waiting makes sure it exists before the
        // session is reset.
        waitFor(() -> LoginFileCacheUtils.getLoginCacheSync(activity, UserType.ANYNOMOUS_TYPE) != null);

        // The next start resumes the server's session of this player.
        UserInformation.getInstance().resetUserInformation();
        assertTrue(autoLogin().startsWith("onLogin[0, 1, 10, " + uid + ", "));

        calls.clear();
        game.logout();
        waitFor(() -> !calls.isEmpty());
        // Logout answers with code 0 and the SDK's logout message.
        assertEquals("onLogout[0, 登出成功]", calls.get(0));
        assertFalse(game.hasLogin());
    }

    @Test
    public void leisureLoginFallsBackToItsUnexpiredCacheWhenTheServerFails() throws Exception {
        start("2", true);
        String login = autoLogin();
        assertTrue(login, login.startsWith("onLogin[0, 1, 10, "));
        waitFor(() -> LoginFileCacheUtils.getLoginCacheSync(activity, UserType.ANYNOMOUS_TYPE) != null);
        // With the server stopped, the next login request fails and the cache has to answer.
        server.stop();

        // The cached login answers, and the failed request is kept for the data reports.
        assertEquals(login.substring(0, 30), autoLogin().substring(0, 30));
        // The failed request is stored as one unconsumed entry of type "login".
        waitFor(() -> new DataEntryDao(activity).loadUnConsumeEntriesByType("login").size() == 1);

        // Twelve hours later the cache is expired: the server's failure reaches the game.
        LoginCache cache = LoginFileCacheUtils.getLoginCacheSync(activity, UserType.ANYNOMOUS_TYPE);
        // Seconds since the epoch minus 43200, written as a string, makes the cache look that old.
        cache.getLoginResult().getJSONObject("data").put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000 - 43200));
        LoginFileCacheUtils.saveCacheInFileAsync(activity, cache);
        // The save is asynchronous, so the test waits until the cache read back reports expired.
        waitFor(() -> {
            LoginCache written = LoginFileCacheUtils.getLoginCacheSync(activity, UserType.ANYNOMOUS_TYPE);
            return written != null && written.isExpired();
        });
        String failed = autoLogin();
        // A failed login has code 1, empty user fields and the connection error text.
        assertTrue(failed, failed.startsWith("onLogin[1, 0, 0, , , , Failed to connect"));
    }

    @Test
    public void dmmModeLogsInTheDmmAccount() throws Exception {
        start("3", false);
        // Saved before autoLogin so the dmm path finds an id; the server then keys the account as
        // "dmm:dmm-7".
        BindInfoStore.getInstance().saveDmmInfo("dmm-7", "games-sig");
        assertTrue(autoLogin().startsWith("onLogin[0, 1, 0, "));
        assertNotNull(server.getAccount("dmm:dmm-7"));
    }

    @Test
    public void accountLoginWithAWrongPasswordFailsWithTheServersCode() throws Exception {
        start("2", false);
        List<String> results = new ArrayList<>();
        GlobalLoginManager.getInstance().register(activity, "ann", "pw-1", answers(results));
        waitFor(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("onSuccess 1"));
        // Registration stores the username and password it used.
        assertEquals("ann pw-1", GlobalLoginDao.getInstance().getUsername(activity) + " " + GlobalLoginDao.getInstance().getPassword(activity));
        DataBundle wrong = new DataBundle();
        wrong.putStringData("LOGIN_USERNAME", "ann");
        wrong.putStringData("LOGIN_PWD", "pw-2");
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.NORMAL_TYPE, wrong, answers(results));
        waitFor(() -> results.size() == 2);
        // The wrong password gets the server's error code and message through onFailure.
        assertEquals("onFailure -900209 wrong account or password", results.get(1));
        // A failed login leaves the saved password as it was.
        assertEquals("pw-1", GlobalLoginDao.getInstance().getPassword(activity));
    }

    @Test
    public void anUnknownSavedUserTypeFailsTheAutoLogin() throws Exception {
        start("2", true);
        // A saved type with no login path makes autoLogin answer with an unsupported-type failure.
        GlobalLoginDao.getInstance().saveUserType(activity, UserType.TWITTER_TYPE);
        assertTrue(autoLogin().contains(", not support login type, "));
    }

    @Test
    public void leisureGoogleLoginTakesTheCloudSettingsLibrary() throws Exception {
        // The other library's sign-in is not in this build, so its login is not available.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_GOOGLE_LOGIN_LIB, "2");
        start("2", true);
        List<String> results = new ArrayList<>();
        // Google login takes no data bundle, so null is passed.
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, answers(results));
        waitFor(() -> results.size() == 1);
        assertEquals("onFailure -1 GOOGLEPLAY login is not available", results.get(0));
    }

    @Test
    public void googleSignInFailsWhenThePlayerClosesTheSheetOrTheDeviceHasNoAccount() throws Exception {
        // The fake service keeps accounts and flags in statics, so it is reset before adding this
        // test's account.
        GoogleSignInService.reset();
        GoogleSignInService.addAccount("g-42", "Ann");
        start("2", false);
        List<String> results = new ArrayList<>();
        // The player closes the sheet; then a device with no Google account.
        GoogleSignInService.setCancelling(true);
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, answers(results));
        waitFor(() -> results.size() == 1);
        // The reset also removes the account, so the second attempt finds none.
        GoogleSignInService.reset();
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.GOOGLE_TYPE, null, answers(results));
        waitFor(() -> results.size() == 2);
        assertEquals("onFailure -1 Cancelled", results.get(0));
        // The second failure reports the no-account code and the client id the sign-in asked for.
        assertEquals("onFailure 81000 no account for 200000000002-game.apps.googleusercontent.com", results.get(1));
    }

    @Test
    public void facebookLoginGivesTheGameItsFriendsAndLogsOut() throws Exception {
        // One account and two friends, added with true and false; only the friend added with true
        // is checked in the friends list.
        FacebookSdk.setAccount("fb-9", "Bo");
        FacebookSdk.addFriend("fb-10", "Cy", true);
        FacebookSdk.addFriend("fb-11", "Di", false);
        start("2", true);
        GlobalLoginDao.getInstance().saveUserType(activity, UserType.FACEBOOK_TYPE);
        // Facebook's login screen answers only through the host's activity result.
        game.autoLogin();
        // Feeds the host activity a Facebook login result so the pending login can finish.
        facebookLoginClosed(activity, Activity.RESULT_OK);
        waitFor(() -> !calls.isEmpty());
        assertTrue(calls.get(0), calls.get(0).startsWith("onLogin[0, 1, 11, " + server.getAccount("facebook:fb-9").get("UID") + ", "));

        calls.clear();
        game.getFBInfo();
        // getFBInfo also waits on a login result before it answers.
        facebookLoginClosed(activity, Activity.RESULT_OK);
        waitFor(() -> !calls.isEmpty());
        assertTrue(calls.get(0), calls.get(0).startsWith("onFBInfoData[0, ")
                && calls.get(0).contains("\"friendsInfo\":[{\"fbid\":\"fb-10\",\"name\":\"Cy\""));

        calls.clear();
        game.logout();
        waitFor(() -> !calls.isEmpty());
        assertEquals("onLogout[0, 登出成功]", calls.get(0));
        // Logout clears the current Facebook access token.
        assertEquals(null, AccessToken.getCurrentAccessToken());

        // The player closes Facebook's login.
        GlobalLoginDao.getInstance().saveUserType(activity, UserType.FACEBOOK_TYPE);
        calls.clear();
        game.autoLogin();
        // A cancelled result reaches the game as a failed login with the message Cancelled.
        facebookLoginClosed(activity, Activity.RESULT_CANCELED);
        waitFor(() -> !calls.isEmpty());
        assertTrue(calls.get(0), calls.get(0).startsWith("onLogin[1, 0, 0, , , , Cancelled"));
    }

    @Test
    public void loginViewLogsInWithTheEmailFormAndWelcomesThePlayer() throws Exception {
        // Two third-party types in the list give the login view four buttons in the assertion
        // below.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_THIRD_LOGIN_LIST, "FACEBOOK_TYPE,EMAIL_TYPE");
        start("2", false);
        // A first autoLogin gives a session; its answer is cleared so only the form's login is
        // checked.
        autoLogin();
        calls.clear();

        // The player registers from the login view, and is logged in with the new account.
        GlobalLoginManager.getInstance().presentLoginView(activity);
        ViewGroup buttons = loginButtons();
        assertEquals(4, buttons.getChildCount());
        // In this layout the fourth button opens the form that registers and logs in an account.
        buttons.getChildAt(3).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, "vet_account", "ann@mail.test");
        type(form, "vet_password", "pw-1");
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        waitFor(() -> !calls.isEmpty());
        // The new account is stored on the server under "account:" plus the email.
        assertTrue(calls.get(0), calls.get(0).startsWith("onLogin[0, 1, 0, " + server.getAccount("account:ann@mail.test").get("UID")));
        assertEquals("NORMAL_TYPE", GlobalLoginDao.getInstance().getUserType(activity));

        GlobalLoginManager.getInstance().presentLoginView(activity);
        // The third button opens the email form; logging in with the same details saves the type
        // as EMAIL_TYPE.
        loginButtons().getChildAt(2).performClick();
        form = ShadowDialog.getLatestDialog();
        type(form, "vet_account", "ann@mail.test");
        type(form, "vet_password", "pw-1");
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        waitFor(() -> calls.size() == 2);
        assertEquals("EMAIL_TYPE", GlobalLoginDao.getInstance().getUserType(activity));
        // A welcome dialog is shown after the email login.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog);
    }

    @Test
    public void phoneFormSendsTheCodeThenLogsInWithItButNotWithAWrongOne() throws Exception {
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_THIRD_LOGIN_LIST, "PHONE_TYPE");
        // The first area code is put in front of the number: 1012345678 becomes 821012345678, the
        // key the server uses.
        server.setCloudSetting(CloudSettingsKeys.RIVERSDK_AREA_CODE_LIST, "82,81");
        start("2", false);
        autoLogin();
        calls.clear();
        GlobalLoginManager.getInstance().presentLoginView(activity);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PhoneAuthorizedLoginBtn.class).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, "vet_account", "1012345678");
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        // The code is awaited before the form is filled, so the next step can read it from the
        // server.
        waitFor(() -> server.getVerifyCode("821012345678") != null);

        // A leading "x" makes the entered code wrong.
        type(form, "vet_password", "x" + server.getVerifyCode("821012345678"));
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        // The form stays for another try; the game hears of no login.
        waitFor(() -> logged("wrong verification code") > 0);
        assertTrue(calls.isEmpty());
        // No account is created on the server for the wrong code.
        assertNull(server.getAccount("phone:821012345678"));

        // The right code on the same form finishes the login.
        type(form, "vet_password", server.getVerifyCode("821012345678"));
        form.findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).performClick();
        waitFor(() -> !calls.isEmpty());
        String uid = server.getAccount("phone:821012345678").get("UID");
        assertTrue(calls.get(0), calls.get(0).startsWith("onLogin[0, 1, 0, " + uid + ", "));
        assertEquals("PHONE_TYPE", GlobalLoginDao.getInstance().getUserType(activity));
    }

    @Test
    public void theGameHearsOfTheLoginAfterTheLatePrivacyPageIsAgreed() throws Exception {
        server.setPrivacyConfig(5, 0, 0);
        start("2", false);
        // The start stores this preference; waiting for it makes sure the privacy setup has run
        // before login.
        waitFor(() -> PrefsHelper.contains(activity, "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE", "PREF_SHOW_PRIVACY_RULE"));
        game.autoLogin();
        // The privacy page appears and the game is not answered until it is agreed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KoreaWebPrivacyDialog);
        assertTrue(calls.isEmpty());
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        ((SDKJSMethod) shadowOf(page).getJavascriptInterface("sdkCtrl")).enter("viewProtocolFinish", "{}");
        waitFor(() -> !calls.isEmpty());
        assertTrue(calls.get(0), calls.get(0).startsWith("onLogin[0, 1, 10, "));
    }

    /**
     * Walks content, its first child, then that child's first child; a change in the dialog's
     * layout breaks it.
     */
    private static ViewGroup loginButtons() {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The id finds the field's container, and the text goes into its inner et_input_text view.
     */
    private void type(Dialog form, String field, String text) {
        View verify = form.findViewById(ResourceUtils.getResourceId(activity, field));
        ((EditText) verify.findViewById(ResourceUtils.getResourceId(activity, "et_input_text"))).setText(text);
    }

    /**
     * Each callback adds "kind code data", the form the assertions match.
     */
    private static ResponseCallback<Map<String, String>> answers(final List<String> results) {
        return new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                results.add("onSuccess " + code + " " + data);
            }

            @Override
            public void onError(int code, String msg) {
                results.add("onError " + code + " " + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("onFailure " + code + " " + msg);
            }
        };
    }
}
