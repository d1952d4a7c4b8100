/*
 * Process-wide entry point for login: a lazily built singleton that forwards login, logout,
 * registration, verification-code and dialog calls to one concrete LoginManager chosen by user
 * mode. Every call first resolves that delegate through getLoginManager, which caches it, so all
 * calls share one instance and its state. Around the delegate it adds SDK events on logout and
 * account switch, and a logout-then-login sequence for switching accounts. It also keeps a
 * failed-login counter that shows a reset-password dialog, and maps server login fields into the
 * map handed to the game before agreement handling.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.agreement.AgreementManager;
import com.lanrato.riversdk.attribution.AttributionManager;
import com.lanrato.riversdk.autologin.AutoLoginHelper;
import com.lanrato.riversdk.bus.SdkEventBus;
import com.lanrato.riversdk.callback.PurchaseCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.dialog.DialogManager;
import com.lanrato.riversdk.event.EventMessage;
import com.lanrato.riversdk.event.SdkEvent;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.privacy.model.ProtocolRuleConfig;
import com.lanrato.riversdk.logincache.DataStoreHelper;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalLoginManager extends LoginManager {

    public static final String TAG = "GlobalLoginManager";
    /**
     * This is the number of counted failures that triggers the reset-password dialog in
     * showDialogWhenLoginFailTooMany.
     */
    public static final int MAX_LOGIN_FAIL_COUNT = 4;

    /**
     * This is volatile so the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile GlobalLoginManager instance = null;

    /**
     * getLoginManager builds this once and never replaces it, so a later change of user mode does
     * not switch the delegate for this instance.
     */
    private volatile LoginManager loginManager = null;
    /**
     * Counts calls to showDialogWhenLoginFailTooMany since the last dialog was shown. It is atomic
     * because login failures may be reported from several threads.
     */
    private AtomicInteger loginFailCount = new AtomicInteger(0);

    static {
        LogHelper.d(TAG, "<clinit>");
    }

    private GlobalLoginManager() {

    }

    public static GlobalLoginManager getInstance() {
        if (null == instance) {
            synchronized (GlobalLoginManager.class) {
                if (null == instance) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build only one delegate. The user mode from the
     * runtime settings wins and is saved. When settings give none, the mode saved on an earlier
     * run is used instead.
     */
    public synchronized LoginManager getLoginManager(Context context) {
        LogHelper.d(TAG, "getLoginManager context=" + context);
        if (loginManager == null) {
            String userMode = SDKInformation.getInstance().getRiverSDKSettings(context).getUserMode();
            if (StringUtils.isEmpty(userMode)) {
                userMode = GlobalLoginDao.getInstance().getUserMode(context);
            } else {
                GlobalLoginDao.getInstance().setUserMode(context, userMode);
            }

            // userMode must not be null, because switching on a null String throws
            // NullPointerException inside the factory.
            LoginManagerFactory loginFactory = new LoginManagerFactory();
            loginManager = loginFactory.getLoginManager(userMode);
        }
        return loginManager;
    }

    public void showWelcomeToast(Activity activity) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity);
        // A null callback shows the same welcome dialog as showWelcomeDialog, just without a
        // completion hook.
        getLoginManager(activity.getApplicationContext()).showWelcomeDialog(activity, null);
    }

    public void doLoginAction(Activity activity, UserType userType, DataBundle params,
                              final ResponseCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " type=" + userType + " bundle=" + params + " loginCallback=" + loginCallback);
        getLoginManager(activity.getApplicationContext()).doLoginAction(activity, userType, params, loginCallback);
    }

    @Override
    public void platformLogout(Context context, UserType curUserType, ResponseCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + curUserType + " logoutCallback=" + logoutCallback);
        getLoginManager(context.getApplicationContext()).platformLogout(context, curUserType, logoutCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        getLoginManager(activity.getApplicationContext()).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void dispose(Activity activity) {
        LogHelper.d(TAG, "dispose activity=" + activity);
        // The delegate is disposed with the application context but stays cached, so
        // getLoginManager keeps returning that same object afterwards.
        getLoginManager(activity.getApplicationContext()).dispose(activity.getApplicationContext());
    }

    public void register(Activity activity, String account, String pwd, ResponseCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "register activity=" + activity + " account=" + account + " pwd=***" + " callback=" + loginCallback);
        // Credentials reach the delegate under the LOGIN_USERNAME and LOGIN_PWD keys, and the
        // password is masked in the log.
        DataBundle params = new DataBundle();
        params.putStringData("LOGIN_USERNAME", account);
        params.putStringData("LOGIN_PWD", pwd);

        getLoginManager(activity.getApplicationContext()).register(activity, params, loginCallback);
    }

    public void presentLoginView(Activity activity) {
        LogHelper.d(TAG, "presentLoginView activity=" + activity);
        getLoginManager(activity.getApplicationContext()).presentLoginView(activity);
    }

    public void logout(Context context, UserType curUserType, final ResponseCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "logout context=" + context + " userType=" + curUserType + " logoutCallback=" + logoutCallback);
        // Wraps the caller's callback so a successful logout first dispatches lifecycle value 3
        // and a LOGOUT event, then notifies the caller. Errors and failures pass straight through
        // with no event.
        ResponseCallback<Map<String, String>> outLogoutCallback = new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> params) {
                RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(3);
                SdkEventBus.INSTANCE.dispatch(new EventMessage("LOGOUT", new SdkEvent(resultCode, "success", params)));
                logoutCallback.onSuccess(resultCode, params);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                logoutCallback.onError(errCode, errMsg);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                logoutCallback.onFailure(code, errMsg);
            }
        };

        getLoginManager(context.getApplicationContext()).logout(context, curUserType, outLogoutCallback);
    }


    public void sendEmailVerifyCode(Activity activity, String email, ResponseCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "sendEmailVerifyCode activity=" + activity + " account=" + email + " callback=" + loginCallback);
        DataBundle bundle = new DataBundle();
        // Both verification-code requests put the target under LOGIN_PLATFORM_ACCOUNT, and the
        // phone variant adds LOGIN_AREA_CODE.
        bundle.putStringData("LOGIN_PLATFORM_ACCOUNT", email);
        getLoginManager(activity.getApplicationContext()).sendEmailVerifyCode(activity, bundle, loginCallback);
    }

    public void sendPhoneVerifyCode(Activity activity, String phone, String areaCode, ResponseCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "sendPhoneVerifyCode activity=" + activity + " phone=" + phone + " areaCode=" + areaCode + " callback=" + loginCallback);
        DataBundle bundle = new DataBundle();
        bundle.putStringData("LOGIN_PLATFORM_ACCOUNT", phone);
        bundle.putStringData("LOGIN_AREA_CODE", areaCode);
        getLoginManager(activity.getApplicationContext()).sendPhoneVerifyCode(activity, bundle, loginCallback);
    }

    public void showWelcomeDialog(Activity activity, WelcomeDialog.FinishCallback callback) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity + " callback=" + callback);
        getLoginManager(activity.getApplicationContext()).showWelcomeDialog(activity, callback);
    }

    /**
     * This is the second half of an account switch, run only after platformLogout succeeds in
     * switchPlatAccount. It logs in again with the same bundle, whose USERTYPE picks the login
     * type, and fires SWITCH_ACCOUNT before reporting success.
     */
    private void doSwitchAccountAction(final Activity activity, final DataBundle params,
                                       final ResponseCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doSwitchAccountAction activity=" + activity + " params=" + params + " callback=" + callback);

        UserType userType = UserType.toUserType(params.getStringData("USERTYPE"));
        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + userType);

        ResponseCallback<Map<String, String>> outCallback = new ResponseCallback<Map<String, String>>() {

            @Override
            public void onFailure(int code, String errMsg) {
                callback.onFailure(code, errMsg);
            }

            @Override
            public void onError(int errCode, String err) {
                callback.onError(errCode, err);
            }

            @Override
            public void onSuccess(int resultCode, Map<String, String> params) {
                SdkEventBus.INSTANCE.dispatch(new EventMessage("SWITCH_ACCOUNT", new SdkEvent(resultCode, "success", params)));
                callback.onSuccess(resultCode, params);
            }
        };

        getLoginManager(activity.getApplicationContext()).doLoginAction(activity, userType, params, outCallback);
    }

    /**
     * Switches account in two steps: platform logout for the requested user type, then
     * doSwitchAccountAction on success. A logout error or failure goes straight to the caller, and
     * no login is attempted.
     */
    public void switchPlatAccount(final Activity activity, final DataBundle dataBundle,
                                  final ResponseCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "switchPlatAccount activity=" + activity + " dataBundle=" + dataBundle + " callback=" + callback);

        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        if (userType != null) {
            // The requested type is recorded as current, and login_start is tracked with it,
            // before the logout begins.
            UserInformation.getInstance().setCurUserType(userType);
        }
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("userType", String.valueOf(userType));
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", dataMap);

        ResponseCallback<Map<String, String>> outCallback = new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int resultCode, Map<String, String> params) {
                doSwitchAccountAction(activity, dataBundle, callback);
            }

            @Override
            public void onError(int errCode, String err) {
                callback.onError(errCode, err);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                callback.onFailure(code, errMsg);
            }
        };

        platformLogout(activity, userType, outCallback);
    }

    public void autoLogin(final Activity activity, ResponseCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "autoLogin activity=" + activity + " loginCallback=" + loginCallback);
        // A fresh AutoLoginHelper is built on each call around the cached delegate.
        AutoLoginHelper autoLoginHelper = new AutoLoginHelper(getLoginManager(activity.getApplicationContext()));
        autoLoginHelper.autoLogin(activity, loginCallback);
    }

    public boolean showDialogWhenLoginFailTooMany(Activity activity) {
        LogHelper.d(TAG, "showDialogWhenLoginFailTooMany activity=" + activity);
        boolean bRet = false;

        // Example: the first three calls leave the count at 1, 2 and 3 and return false. The
        // fourth reaches 4, shows the dialog linking to the reset-password URL, resets the count
        // to 0 and returns true.
        loginFailCount.incrementAndGet();

        if (loginFailCount.get() >= MAX_LOGIN_FAIL_COUNT) {

            showLoginErrorDialog(activity, ResourceUtils.getString(activity, "g1_login_fail_too_many_tip"),
                    ResourceUtils.getString(activity, "g1_reset_password"), SessionUrlBuilder.getResetPasswordUrl());

            loginFailCount.set(0);
            bRet = true;
        }

        return bRet;
    }

    /**
     * construct callback map to game
     *
     * @param serverParams server params for login
     * @return callback map to game
     */
    protected Map<String, String> constructCallbackToGameMap(Map<String, String> serverParams) {
        LogHelper.d(TAG, "constructCallback2GameMap serverParams=" + serverParams);
        Map<String, String> callbackToGameParamsMap = new HashMap<String, String>();
        // Server keys are renamed for the game; for example, UID becomes userId and GAME_TOKEN
        // becomes sign. Keys absent from serverParams are stored as null values in the HashMap.
        callbackToGameParamsMap.put("userType", serverParams.get("USER_TYPE"));
        callbackToGameParamsMap.put("msg", serverParams.get("msg"));

        String uid = serverParams.get("UID");
        callbackToGameParamsMap.put("userId", uid);
        callbackToGameParamsMap.put("sign", serverParams.get("GAME_TOKEN"));
        callbackToGameParamsMap.put("timeStamp", serverParams.get("TIMESTAMP"));
        callbackToGameParamsMap.put("device", SDKInformation.getInstance().getDeviceId());
        callbackToGameParamsMap.put("gameCode", SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE"));

        // Unlike most fields here, which stay null when missing, SID defaults to an empty string.
        callbackToGameParamsMap.put("SID", serverParams.containsKey("SID") ? serverParams.get("SID") : "");

        // A missing or empty PID falls back to RiverSDK.Pid from the SDK config.
        String pid = serverParams.containsKey("PID") ? serverParams.get("PID") : "";
        if (StringUtils.isEmpty(pid)) {
            pid = SDKInformation.getInstance().getManifestConfig().getStringData("RiverSDK.Pid");
        }
        callbackToGameParamsMap.put("pid", pid);

        callbackToGameParamsMap.put("gid", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        callbackToGameParamsMap.put("uniqueId", SDKInformation.getInstance().getUniqueId());
        callbackToGameParamsMap.put("afid", AttributionManager.getInstance().getAfid());
        callbackToGameParamsMap.put("channelId", SDKInformation.getInstance().getManifestConfig().getStringData("RiverSDK.PublishPlatform"));
        // Bind flags and names come from BindInfoStore as it stands at this moment, not from
        // serverParams.
        callbackToGameParamsMap.put("is_gp_bind", BindInfoStore.getInstance().isGpBind());
        callbackToGameParamsMap.put("gp_name", BindInfoStore.getInstance().getGpName());

        callbackToGameParamsMap.put("is_fb_bind", BindInfoStore.getInstance().isFbBind());
        callbackToGameParamsMap.put("fb_name", BindInfoStore.getInstance().getFbName());

        callbackToGameParamsMap.put("is_tw_bind", BindInfoStore.getInstance().isTwBind());
        callbackToGameParamsMap.put("tw_name", BindInfoStore.getInstance().getTwName());

        callbackToGameParamsMap.put("is_line_bind", BindInfoStore.getInstance().isLineBind());
        callbackToGameParamsMap.put("line_name", BindInfoStore.getInstance().getLineName());

        callbackToGameParamsMap.put("is_naver_bind", BindInfoStore.getInstance().isNaverBind());
        callbackToGameParamsMap.put("naver_name", BindInfoStore.getInstance().getNaverName());

        callbackToGameParamsMap.put("is_third_bind", BindInfoStore.getInstance().isThirdBind());

        callbackToGameParamsMap.put("is_upgrade", serverParams.get("IS_UPGRADE"));
        callbackToGameParamsMap.put("upgrade_name", serverParams.get("UPGRADE_NAME"));
        callbackToGameParamsMap.put("remark", serverParams.get("REMARK"));

        // The pre-register status is looked up for this uid and stored in string form.
        callbackToGameParamsMap.put("fromPreRegister", String.valueOf(UserInformation.getInstance()
                .getPreRegisterStatus(uid)));
        callbackToGameParamsMap.put("area", serverParams.get("AREA"));
        callbackToGameParamsMap.put("fbid", serverParams.get("fbid"));
        callbackToGameParamsMap.put("fb_picture", serverParams.get("picture"));
        callbackToGameParamsMap.put("isUidChanged", serverParams.get("isUidChanged"));
        callbackToGameParamsMap.put("cachedLoginTypes", serverParams.get("cachedLoginTypes"));
        return callbackToGameParamsMap;
    }

    private boolean isKoreaPrivacyMode() {
        LogHelper.d(TAG, "isKoreaPrivacyMode");
        // Korea privacy mode needs both the pre-login view flag "1" from the login config and an
        // app locale equal to 6.
        String privacyFlag = BindInfoStore.getInstance().getLoginConfig(RiverSDKApplicationProxy.getContext()).getShowPreLoginView();

        return "1".equals(privacyFlag) && UserInformation.getInstance().getAppLocale() == 6;
    }

    protected void clearLoginInfo(Context context) {
        LogHelper.d(TAG, "clearLoginInfo context=" + context);
        // Clears in-memory user and bind state, stored login data and the DMA agreement state,
        // then stores NULL_TYPE. autoLoginWithCache reads that marker as no cached login and falls
        // back to its default type.
        UserInformation.getInstance().resetUserInformation();
        BindInfoStore.getInstance().clear();

        GlobalLoginDao.getInstance().clearLoginData(context);
        GlobalLoginDao.getInstance().setDmaAgreementState(context, false);
        GlobalLoginDao.getInstance().saveUserType(context, UserType.NULL_TYPE);
    }

    private List<ProtocolRuleConfig> parseAgreementUrls(Map<String, String> serverParams) {
        LogHelper.d(TAG, "parseAgreementUrls params=" + serverParams);
        try {
            // AGREEMENT_URLS holds a JSON array of strings. Each entry passes through
            // SessionUrlBuilder.buildUrl and is wrapped as a rule with both integer fields set to
            // 0, so a two-element array yields two rules in the same order. A missing key gives an
            // empty list.
            String agreementUrlsStr = serverParams.get("AGREEMENT_URLS");
            if (agreementUrlsStr != null) {

                String[] urls = GsonHolder.getGson()
                        .fromJson(agreementUrlsStr, String[].class);

                List<ProtocolRuleConfig> ruleConfigs = new ArrayList<ProtocolRuleConfig>();

                for (String url : urls) {
                    ruleConfigs.add(new ProtocolRuleConfig(0, 0, SessionUrlBuilder.buildSessionUrl(url)));
                }

                return ruleConfigs;
            }
        } catch (Exception ex) {
            // malformed agreement urls yield an empty list
        }

        return Collections.emptyList();
    }

    public void callback2Game(Map<String, String> serverParams, PurchaseCallback callback) {
        LogHelper.d(TAG, "callback2Game serverParams=" + serverParams + " callback=" + callback);
        // Nothing is sent without a callback. The game first gets result code 1 with the mapped
        // fields. Agreement handling follows only when the server returned a UID, using the parsed
        // rules and the value 3.
        if (null != callback) {
            callback.onResult(1, constructCallbackToGameMap(serverParams));

            String uid = serverParams.get("UID");
            if (uid == null) {
                return;
            }

            List<ProtocolRuleConfig> ruleConfigs = parseAgreementUrls(serverParams);
            AgreementManager.INSTANCE.handleAgreements(uid, ruleConfigs, 3);
        }
    }

    private class LoginManagerFactory {

        /**
         * Mode "3" selects the DMM manager. Mode "1" selects the Korea privacy manager when
         * isKoreaPrivacyMode holds, and UserModeOneLoginManager otherwise. Any other mode uses the
         * leisure manager in leisure mode, and BaseLoginManager otherwise.
         */
        public LoginManager getLoginManager(String userMode) {
            LoginManager loginManager = null;

            switch (userMode) {
                case "3":
                    loginManager = new DmmLoginManager();
                    break;

                case "1":
                    if (isKoreaPrivacyMode()) {
                        loginManager = new KoreaPrivacyLoginManager();
                    } else {
                        loginManager = new UserModeOneLoginManager();
                    }
                    break;

                default:
                    if (DataStoreHelper.INSTANCE.isLeisureMode()) {
                        loginManager = new LeisureLoginManagerImpl();
                    } else {
                        loginManager = new BaseLoginManager();
                    }
                    break;
            }

            return loginManager;
        }
    }

    /**
     * Static, so delegates such as BaseLoginManager can show the error dialog without going
     * through the singleton. showDialogWhenLoginFailTooMany also uses it.
     */
    public static void showLoginErrorDialog(Activity activity, String tipMsg, String btnText, String url) {
        LogHelper.d(TAG, "showLoginErrorDialog activity=" + activity + " msg=" + tipMsg + " btnText=" + btnText + " link=" + url);

        DialogManager.getInstance().showErrorDialog(activity, tipMsg, btnText, url);
    }
}
