/*
 * Runs the login paths that the user modes share. doLoginAction picks a path by UserType, and each
 * path builds its own parameters and calls requestLogin. requestLogin adds uid, time stamp, game
 * code and id and a SignUtil signature, then posts through HttpClient wrapped in
 * LoginRequestCallback. A reply with result 1 and data goes to handleLoginResult, which stores the
 * type, bind info, auto-login flag and AUTO_LOGIN_ID, writes the login cache and passes on to
 * handleCachedLogin. handleCachedLogin sets UserInformation, tracks and dispatches LOGIN, then
 * waits for the privacy popup before the welcome dialog and the caller's success. Refusals go
 * through handleLoginError and network failures through handleCallbackNetError.
 */
package com.lanrato.riversdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.bus.SdkEventBus;
import com.lanrato.riversdk.callback.CallbackHelper;
import com.lanrato.riversdk.callback.ErrorRelay;
import com.lanrato.riversdk.callback.JsonCallback;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.crypto.SignUtil;
import com.lanrato.riversdk.event.EventMessage;
import com.lanrato.riversdk.event.SdkEvent;
import com.lanrato.riversdk.global.config.GlobalApiPaths;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.loginrequest.LoginRequestCallback;
import com.lanrato.riversdk.loginsupport.LoginUtils;
import com.lanrato.riversdk.logincache.LoginCache;
import com.lanrato.riversdk.logincache.LoginFileCacheUtils;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.lanrato.riversdk.result.ResultCallback;
import com.lanrato.riversdk.routing.ComponentRouter;
import com.lanrato.riversdk.tools.DeviceIdProvider;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.PrefsHelper;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The login engine the user modes share: it picks the request of each user type, signs and sends
 * it, keeps what a successful reply gives (the session, the login cache, the stored type and
 * auto-login id), shows the privacy popup at its late position and the welcome dialog, and
 * answers the server's fields ("UID", "GAME_TOKEN", ..., "USER_TYPE") with status 1. Platform
 * logins ask the platform's auth handler for the account first.
 */
public class LoginManager extends ComponentRouter {
    private static final String TAG = "LoginManager";
    /**
     * Used here only for AUTO_LOGIN_ID, written by handleLoginResult after a successful login and
     * read back by getAutoLoginId.
     */
    private static final String SP_NAME = "RIVERSDK_LOGIN_MANAGER_SP_STORAGE";

    /** The game hears of a failed auto login through its callback: status 0 with "code" and "msg". */
    public void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback outCallback) {
        CallbackHelper.notifyError(errorCode, errorMsg, outCallback);
    }

    /** Logs in again with the type saved from the last session; a guest when there is none. */
    public void autoLoginWithCache(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // If the stored name maps to null or NULL_TYPE, the login falls back to a guest login with
        // the device id.
        UserType userType = UserType.toUserType(GlobalLoginDao.getInstance().getUserType(activity));
        if (userType == null || userType == UserType.NULL_TYPE) {
            userType = UserType.ANYNOMOUS_TYPE;
        }
        // params is null, so an account login uses the saved username and password and a DMM login
        // is told it comes from the cache.
        doLoginAction(activity, userType, null, callback);
    }

    /** Resumes the server's session of the last login with the auto-login id it gave. */
    public void loginWithServerCache(Activity activity, UserType userType, ResponseCallback<Map<String, String>> callback) {
        // With no auto-login id saved, "" is sent, signed and used as the cache id.
        String loginId = getAutoLoginId(activity);
        Bundle params = new Bundle();
        params.putString("autoLoginId", loginId);
        params.putString("userType", userType.name());
        // The id is both the unique id of the cache entry and the whole sign text.
        requestLogin(activity, userType, loginId, GlobalApiPaths.AUTO_LOGIN_V2, loginId, params, false, callback);
    }

    public void doLoginAction(Activity activity, UserType userType, DataBundle params,
                              ResponseCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "doLoginAction type=" + userType);
        if (userType == null) {
            callback.onFailure(-1, "not support login type");
            return;
        }
        // The current type is set before any request, so it reflects the attempt even when the
        // login then fails.
        UserInformation.getInstance().setCurUserType(userType);
        // A null params becomes an empty DataBundle, so each path can read its keys with defaults.
        DataBundle bundle = params == null ? new DataBundle() : params;
        switch (userType) {
            case ANYNOMOUS_TYPE:
                loginDirect(activity, callback);
                break;
            case NORMAL_TYPE:
            case EMAIL_TYPE:
                loginWithAccount(activity, userType, bundle, false, callback);
                break;
            case PHONE_TYPE:
                loginWithPhoneCode(activity, bundle, callback);
                break;
            case DMM_TYPE:
                // fromCache is true only when the caller passed no params, as autoLoginWithCache
                // does.
                doDmmLogin(activity, bundle.getStringData("dmmUserId"), bundle.getStringData("dmmGamesIdSignature"),
                        params == null, callback);
                break;
            case FACEBOOK_TYPE:
            case GOOGLE_TYPE:
            case GOOGLE_CREDENTIAL:
                // Only platform logins track login_start; every path that reaches requestLogin
                // also tracks request_login_api there.
                markLoginStart(userType);
                loginWithExtras(activity, userType, bundle.getData(), callback);
                break;
            default:
                callback.onFailure(-1, "not support login type");
                break;
        }
    }

    /** DMM logins belong to the DMM user mode. */
    protected void doDmmLogin(Activity activity, String dmmUserId, String dmmGamesIdSignature, boolean fromCache,
                              ResponseCallback<Map<String, String>> callback) {
        // Here it fails with -1 and sends no request.
        callback.onFailure(-1, "not support login type");
    }

    /** A guest login with this install's device id, made and saved on the first one. */
    public void loginDirect(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // The third platform is set before the request, as the Google and Facebook paths do with
        // their own names.
        UserInformation.getInstance().setThirdPlatform("mac");
        String deviceId = SDKInformation.getInstance().getDeviceId();
        // The id is generated and saved only when SDKInformation has none, so later guest logins
        // reuse the same id.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = new DeviceIdProvider(activity).getDeviceId();
            SDKInformation.getInstance().saveDeviceId(activity, deviceId);
        }
        Bundle params = new Bundle();
        // The device id fills loginId, gpid, the cache's unique id and the sign text alike.
        params.putString("loginId", deviceId);
        params.putString("gpid", deviceId);
        requestLogin(activity, UserType.ANYNOMOUS_TYPE, deviceId, GlobalApiPaths.DIRECT_LOGIN, deviceId, params, false, callback);
    }

    /** An SDK account: the bundle's LOGIN_USERNAME and LOGIN_PWD, or the ones saved at the last login. */
    private void loginWithAccount(final Activity activity, final UserType userType, DataBundle bundle, boolean isRegister,
                                  final ResponseCallback<Map<String, String>> callback) {
        // A bundle without LOGIN_USERNAME or LOGIN_PWD falls back to the saved values, which is
        // how an account is logged in again from null params.
        final String account = bundle.getStringData("LOGIN_USERNAME", GlobalLoginDao.getInstance().getUsername(activity));
        final String pwd = bundle.getStringData("LOGIN_PWD", GlobalLoginDao.getInstance().getPassword(activity));
        Bundle params = new Bundle();
        params.putString("loginAccount", account);
        params.putString("password", pwd);
        // A register always posts to REGISTER whatever the type; otherwise EMAIL_TYPE posts to
        // EMAIL_LOGIN and NORMAL_TYPE to LOGIN.
        String path = isRegister ? GlobalApiPaths.REGISTER
                : userType == UserType.EMAIL_TYPE ? GlobalApiPaths.EMAIL_LOGIN : GlobalApiPaths.LOGIN;
        // The sign text is the account followed by the password: for example "ann" and "pw1" give
        // "annpw1", to which requestLogin appends the game code, time and key.
        requestLogin(activity, userType, account, path, account + pwd, params, isRegister,
                new ErrorRelay<Map<String, String>>(callback) {
                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        // The account and the password the server accepted are kept for the next login.
                        GlobalLoginDao.getInstance().saveLoginInfo(activity, account, pwd, userType);
                        callback.onSuccess(code, data);
                    }
                });
    }

    /** A phone's login with the code that sendPhoneVerifyCode had the server send to it. */
    private void loginWithPhoneCode(Activity activity, DataBundle bundle, ResponseCallback<Map<String, String>> callback) {
        String areaCode = bundle.getStringData("LOGIN_AREA_CODE", "");
        String account = bundle.getStringData("LOGIN_PLATFORM_ACCOUNT");
        String code = bundle.getStringData("LOGIN_VERIFY_CODE");
        // The phone is the area code and number with no separator, so "82" and "1012345678" give
        // "821012345678". It serves as the cache id and, with the code appended, as the sign text.
        String phone = areaCode + account;
        Bundle params = new Bundle();
        params.putString("areaCode", areaCode);
        params.putString("account", account);
        params.putString("verifyCode", code);
        requestLogin(activity, UserType.PHONE_TYPE, phone, GlobalApiPaths.PHONE_LOGIN, phone + code, params, false, callback);
    }

    public void register(Activity activity, DataBundle params, ResponseCallback<Map<String, String>> callback) {
        // Goes through the account path with isRegister true, so it posts to REGISTER and a
        // refusal is tracked as a register failure.
        loginWithAccount(activity, UserType.NORMAL_TYPE, params, true, callback);
    }

    /**
     * Signs the request over signText, the game code, the time and the secret key, posts it and
     * hands the reply to handleLoginResult, a failure to reach the server to handleCallbackNetError.
     */
    private void requestLogin(final Activity activity, final UserType userType, final String uniqueId, String path,
                              String signText, Bundle params, final boolean isRegister,
                              final ResponseCallback<Map<String, String>> callback) {
        // One time stamp is read and used for both the timeStamp field and the signature, so the
        // two always match.
        String timeStamp = ActivityUtils.getTimeStamp();
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        String gameCode = config.getStringData("GAMECODE");
        // These common fields are put after the path's own, so they replace any same-named key
        // already in params.
        params.putString("uid", UserInformation.getInstance().getUserId());
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", config.getStringData("PRODUCTID"));
        params.putString("sign", SignUtil.sign(signText + gameCode + timeStamp + config.getStringData("SECRETKEY")));
        // Final, so a network failure can hand the same entity to handleCallbackNetError.
        final RequestEntity requestEntity = RequestEntity.obtain(params);
        String url = ApiUrlProvider.getInstance().getUrl(1, path);
        HttpClient.getInstance().request(activity, url, requestEntity, false, new LoginRequestCallback(userType,
                new JsonCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        // Only a register is checked here, so that its refusal is tracked as a
                        // register failure; a login's refusal is found in handleLoginResult.
                        if (isRegister && (result == null || result.optInt("result") != 1)) {
                            JSONObject reply = result == null ? new JSONObject() : result;
                            handleLoginError(activity, userType, true, reply.optInt("code"), reply.optString("msg"),
                                    reply.optJSONObject("data"), callback);
                            return;
                        }
                        handleLoginResult(activity, userType, uniqueId, result, callback);
                    }

                    @Override
                    public void callbackError(String error) {
                        handleCallbackNetError(activity, userType, uniqueId, requestEntity, 10001, error, callback);
                    }
                }));
        // Tracked right after the call is enqueued, before any reply arrives.
        recordLoginType(userType);
    }

    /** A platform login: the platform's account first, then the SDK's login with it. */
    public void loginWithExtras(final Activity activity, final UserType userType, final Bundle extras,
                                final ResponseCallback<Map<String, String>> callback) {
        // Any type other than Facebook takes the Google branch in this method.
        final boolean facebook = userType == UserType.FACEBOOK_TYPE;
        ResultCallback<Bundle> accountCallback = new LoginUtils.BaseLoginCallback(activity, callback) {
            @Override
            public void onSuccess(Bundle account) {
                if (facebook) {
                    requestServerForFacebook(activity, account.getString("userId"), account.getString("accessToken"),
                            account.getString("businessToken"), account, true, callback);
                } else {
                    requestServerForGoogle(activity, account.getString("userId"), account.getString("authCode"),
                            account.getString("idToken"), true, callback);
                }
            }
        };
        // For Google, GOOGLE_LOGIN_LIB "2" picks the Google Play sign-in library; any other value,
        // or none, picks Credential Manager.
        if (facebook) {
            requestUserId(activity, 0, extras, accountCallback);
        } else if ("2".equals(extras.getString("GOOGLE_LOGIN_LIB"))) {
            requestGoogleUserIdOtherLib(activity, 0, accountCallback);
        } else {
            requestGoogleUserIdDefaultLib(activity, 0, accountCallback);
        }
    }

    /** The Facebook account ("userId", "accessToken", ...) from its auth handler. */
    public void requestUserId(Activity activity, int type, Bundle extras, ResultCallback<Bundle> callback) {
        authorize(activity, PlatformInfo.Platform.FACEBOOK, type, extras, callback);
    }

    /** The Google account ("userId", "idToken", "authCode") through Credential Manager. */
    public void requestGoogleUserIdDefaultLib(Activity activity, int type, ResultCallback<Bundle> callback) {
        authorize(activity, PlatformInfo.Platform.GOOGLE_CREDENTIAL, type, Bundle.EMPTY, callback);
    }

    /** The Google account through the Google Play sign-in library. */
    public void requestGoogleUserIdOtherLib(Activity activity, int type, ResultCallback<Bundle> callback) {
        authorize(activity, PlatformInfo.Platform.GOOGLEPLAY, type, Bundle.EMPTY, callback);
    }

    /** Asks the platform's auth handler: type 0 sign in, 1 sign out, 2 the profile. */
    private void authorize(Activity activity, PlatformInfo.Platform platform, int type, Bundle extras,
                           ResultCallback<Bundle> callback) {
        // A platform whose auth component did not pass the checker fails with -1 before any
        // handler is looked up.
        if (!getChecker(ComponentType.AUTH).checked(platform)) {
            callback.onFailure(-1, platform + " login is not available");
            return;
        }
        AuthHandler handler = (AuthHandler) getHandlerMap(ComponentType.AUTH).get(platform);
        // type is passed through unchanged: 0 from the login paths and 1 from platformLogout.
        handler.login(activity, getConfigMap(ComponentType.AUTH).get(platform), type, extras, callback);
    }

    public void requestServerForGoogle(Activity activity, String userId, String authCode, String idToken,
                                       boolean isAutoLogin, ResponseCallback<Map<String, String>> callback) {
        UserInformation.getInstance().setThirdPlatform("google");
        Bundle params = new Bundle();
        params.putString("code", authCode);
        params.putString("idToken", idToken);
        params.putString("autoLoginId", getAutoLoginId(activity));
        // userId becomes the cache id. The sign text joins authCode, idToken and the SDK uid, so a
        // null part adds the text "null" to it.
        requestLogin(activity, UserType.GOOGLE_TYPE, userId, GlobalApiPaths.GOOGLE_LOGIN_V2,
                authCode + idToken + UserInformation.getInstance().getUserId(), params, false, callback);
    }

    public void requestServerForFacebook(Activity activity, String userId, String accessToken, String businessToken,
                                         Bundle extraData, boolean isAutoLogin,
                                         ResponseCallback<Map<String, String>> callback) {
        UserInformation.getInstance().setThirdPlatform("fb");
        // The app id comes from the game config and is both sent and signed.
        String fbAppId = SDKInformation.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID");
        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        params.putString("appId", fbAppId);
        params.putString("businessToken", businessToken);
        params.putString("autoLoginId", getAutoLoginId(activity));
        requestLogin(activity, UserType.FACEBOOK_TYPE, userId, GlobalApiPaths.FACEBOOK_LOGIN_V2,
                fbAppId + businessToken + accessToken + UserInformation.getInstance().getUserId(), params, false,
                callback);
    }

    /** Ends the SDK's Facebook session; the login info is cleared when the server agrees. */
    public void requestServerLogoutFacebook(final Activity activity, final ResponseCallback<Map<String, String>> callback) {
        String userId = UserInformation.getInstance().getUserId();
        Bundle params = new Bundle();
        params.putString("loginId", getAutoLoginId(activity));
        // This logout goes through requestLogin, so a reply with result 1 and data is first stored
        // and answered by handleLoginResult and handleCachedLogin. clearLoginInfo runs only when
        // that answer reaches the relay below.
        requestLogin(activity, UserType.FACEBOOK_TYPE, userId, GlobalApiPaths.FACEBOOK_LOGOUT_V2,
                userId + getAutoLoginId(activity), params, false, new ErrorRelay<Map<String, String>>(callback) {
                    @Override
                    public void onSuccess(int code, Map<String, String> data) {
                        clearLoginInfo(activity);
                        callback.onSuccess(code, data);
                    }
                });
    }

    /**
     * A server reply: result 1 is kept (session, stored type, auto-login id, login cache) and
     * answered; any other result goes to handleLoginError.
     */
    public void handleLoginResult(Activity activity, UserType userType, String loginUniqueId, JSONObject result,
                                  ResponseCallback<Map<String, String>> callback) {
        JSONObject data = result == null ? null : result.optJSONObject("data");
        // A reply counts as success only with result 1 and a data object. For example {"result":1}
        // without data is handled as a refusal with code 0.
        if (data == null || result.optInt("result") != 1) {
            JSONObject reply = result == null ? new JSONObject() : result;
            handleLoginError(activity, userType, false, reply.optInt("code"), reply.optString("msg", "no reply"),
                    reply.optJSONObject("data"), callback == null ? silent() : callback);
            return;
        }
        Context context = activity.getApplicationContext();
        // onUserData keeps DMA_TYPE and the user type; auto-login is then switched on for the next
        // start.
        GlobalLoginDao.getInstance().onUserData(context, userType, data);
        GlobalLoginDao.getInstance().saveBindInfo(context, userType, data);
        GlobalLoginDao.getInstance().setAutoLogin(context, true);
        // An absent AUTO_LOGIN_ID is saved as "", replacing the earlier id.
        PrefsHelper.putString(context, SP_NAME, "AUTO_LOGIN_ID", data.optString("AUTO_LOGIN_ID"));
        // The cache entry holds the type, the unique id and the whole reply. It is written
        // asynchronously and not awaited before answering.
        LoginFileCacheUtils.saveCacheInFileAsync(context, new LoginCache(userType, loginUniqueId, result));
        handleCachedLogin(activity, userType, loginUniqueId, result, false, callback);
    }

    /**
     * Answers a login, fresh or from the cache: the session is set, the LOGIN event sent, the
     * privacy popup shown at its late position and then the welcome dialog and the answer.
     */
    public void handleCachedLogin(final Activity activity, UserType userType, String loginUniqueId, JSONObject result,
                                  boolean fromCache, final ResponseCallback<Map<String, String>> callback) {
        // Precondition: result holds a data object. handleLoginResult checks this before it calls
        // here.
        JSONObject data = result.optJSONObject("data");
        final Map<String, String> serverParams = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            serverParams.put(key, data.optString(key));
        }
        // USER_TYPE and msg are put after the server's fields, so they replace any of the same
        // name.
        serverParams.put("USER_TYPE", userType.name());
        serverParams.put("msg", result.optString("msg"));
        // The session is set and LOGIN dispatched before the popup, so both stand even if the
        // player refuses the privacy popup afterwards.
        UserInformation.getInstance().setLogin(data.optString("UID"), data.optString("LOGIN_ACCOUNT"));
        UserInformation.getInstance().setSession(data.optString("GAME_TOKEN"), data.optString("TIMESTAMP"));
        UserInformation.getInstance().setCurUserType(userType);
        Map<String, Object> track = new HashMap<>();
        track.put("userType", userType.name());
        track.put("fromCache", fromCache);
        RiverDataMonitor.getInstance().trackLoginStatus("login_success", track);
        SdkEventBus.INSTANCE.dispatch(new EventMessage("LOGIN", new SdkEvent(1, "success", serverParams)));
        // Without a callback the login is still applied, but no popup or welcome dialog is shown.
        if (callback == null) {
            return;
        }
        // Position 2 is the late one after login. The answer waits until the player accepts, and a
        // refusal fails with -1.
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, 2, new AcceptCallback() {
            @Override
            public void onAccepted() {
                // The welcome dialog gets no finish callback, and success is answered at once
                // rather than after the dialog closes.
                handleWelcome(activity, null);
                callback.onSuccess(1, serverParams);
            }

            @Override
            public void onRefused() {
                callback.onFailure(-1, "privacy refused");
            }
        });
    }

    /** The server could not be reached: the error goes to the caller. */
    public void handleCallbackNetError(Activity activity, UserType userType, String uniqueId, RequestEntity requestEntity,
                                       int errorCode, String errorMsg, ResponseCallback<Map<String, String>> callback) {
        // A null callback drops the error without any other effect.
        if (callback != null) {
            callback.onError(errorCode, errorMsg);
        }
    }

    /** The server refused the login: tracked, and the caller hears the server's code. */
    public void handleLoginError(Activity activity, UserType userType, boolean isRegister, int code, String msg,
                                 JSONObject data, ResponseCallback<Map<String, String>> callback) {
        // Register and login failures differ only in how they are tracked.
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(code, msg);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, code, msg);
        }
        // The wrapper replaces the failure status 0 with the server's code, so a reply with code
        // 1003 reaches the caller as onFailure(1003, msg).
        wrapLoginCallback(code, msg, data, callback).onFailure(0, msg);
    }

    /** The caller's callback, with a failure reported under the server's code. */
    public ResponseCallback<Map<String, String>> wrapLoginCallback(final int code, String msg, JSONObject data,
                                                                   final ResponseCallback<Map<String, String>> callback) {
        return new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int status, Map<String, String> params) {
                callback.onSuccess(status, params);
            }

            @Override
            public void onError(int status, String errorMsg) {
                callback.onError(status, errorMsg);
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                // Only onFailure is remapped; success and error keep their own status.
                callback.onFailure(code, errorMsg);
            }
        };
    }

    /** After a refused session: the player logs in by hand, or the login runs again at once. */
    public void retryLoginAfterError(Activity activity, UserType userType, boolean needLogin, String msg,
                                     ResponseCallback<Map<String, String>> callback) {
        // A null type cannot be retried, so it also opens the login view and fails with status 0.
        if (needLogin || userType == null) {
            presentLoginView(activity);
            callback.onFailure(0, msg);
        } else {
            // Retries with null params, so account logins use the saved credentials.
            doLoginAction(activity, userType, null, callback);
        }
    }

    public void showWelcomeDialog(Activity activity, WelcomeDialog.FinishCallback callback) {
        String name = GlobalLoginDao.getInstance().getDisplayName(activity);
        // The saved display name is preferred; an empty one falls back to the session's login
        // account.
        new WelcomeDialog(activity, 0f, callback).show(StringUtils.isEmpty(name)
                ? UserInformation.getInstance().getLoginAccount() : name);
    }

    public void handleWelcome(Activity activity, WelcomeDialog.FinishCallback callback) {
        showWelcomeDialog(activity, callback);
    }

    /** Signs out of the type's platform (its auth handler, type 1), then answers "msg". */
    public void platformLogout(Context context, UserType userType, final ResponseCallback<Map<String, String>> callback) {
        // Only an Activity can reach an auth handler. Any other context skips the platform
        // sign-out but still gets success.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity != null && userType != null && userType.getPlatform() != null) {
            // A failed sign-out is only logged, and success is answered below without waiting for
            // the handler.
            authorize(activity, userType.getPlatform(), 1, Bundle.EMPTY, new ResultCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle result) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogHelper.w(TAG, "platform logout: " + msg);
                }

                @Override
                public void onError(int code, String msg, Map<String, String> params) {
                    onFailure(code, msg);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        if (callback != null) {
            Map<String, String> params = new HashMap<>();
            params.put("msg", "success");
            callback.onSuccess(1, params);
        }
    }

    /** Signs out of the platform, forgets the login and its cache; the map is the caller's to change. */
    public void logout(Context context, UserType userType, ResponseCallback<Map<String, String>> callback) {
        // The platform sign-out is not awaited, and the local login info is cleared right away.
        platformLogout(context, userType, null);
        clearLoginInfo(context);
        Map<String, String> params = new HashMap<>();
        params.put("msg", "success");
        params.put("USERTYPE", userType == null ? "" : userType.name());
        // Unlike platformLogout, this calls the callback without a null check, so one must be
        // given.
        callback.onSuccess(1, params);
    }

    /** The host's activity result goes to the registered auth handlers (Facebook's login answers through it). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode);
        // The handler of every routed auth platform gets the result, whatever the request code.
        for (PlatformInfo.Platform platform : getRoutePathMap(ComponentType.AUTH).keySet()) {
            Object handler = resolveHandler(platform, getHandlerMap(ComponentType.AUTH), getRoutePathMap(ComponentType.AUTH));
            if (handler instanceof AuthHandler) {
                ((AuthHandler) handler).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void dispose(Context context) {
        LogHelper.d(TAG, "dispose");
    }

    /**
     * The login view of the game's UI adapter, with its platform buttons; a login there answers
     * the game's LOGIN callback.
     */
    public void presentLoginView(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        new LoginPresenter().showLoginView(activity, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> serverParams) {
                // A success in the view goes to the game's registered LOGIN callback, not to any
                // caller of this method.
                GlobalLoginManager.getInstance().callback2Game(serverParams,
                        SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN));
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.w(TAG, "login from the view: " + code + " " + msg);
            }

            // Failures in the view are only logged, the same as errors.
            @Override
            public void onFailure(int code, String msg) {
                onError(code, msg);
            }
        });
    }

    public void sendEmailVerifyCode(Activity activity, DataBundle params, ResponseCallback<Map<String, String>> callback) {
        sendVerifyCode(activity, "email", params, callback);
    }

    public void sendPhoneVerifyCode(Activity activity, DataBundle params, ResponseCallback<Map<String, String>> callback) {
        sendVerifyCode(activity, "phone", params, callback);
    }

    /** Asks the server to send a code to the account: it answers "msg". */
    private void sendVerifyCode(Activity activity, String channel, DataBundle bundle,
                                final ResponseCallback<Map<String, String>> callback) {
        // Unlike the login requests, this one is not signed and carries only channel, account,
        // area code and game id.
        String account = bundle.getStringData("LOGIN_PLATFORM_ACCOUNT");
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("account", account);
        params.put("areaCode", bundle.getStringData("LOGIN_AREA_CODE", ""));
        params.put("gameId", SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID"));
        String url = ApiUrlProvider.getInstance().getUrl(1, GlobalApiPaths.PHONE_SEND_CODE);
        HttpClient.getInstance().request(activity, url, params, new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                Map<String, String> answer = new HashMap<>();
                answer.put("msg", result.optString("msg"));
                // Success answers only msg; a refusal carries the server's code, and a network
                // failure uses onError with 10001.
                if (result.optInt("result") == 1) {
                    callback.onSuccess(1, answer);
                } else {
                    callback.onFailure(result.optInt("code"), result.optString("msg"));
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        });
    }

    public void markLoginStart(UserType userType) {
        Map<String, Object> data = new HashMap<>();
        data.put("userType", String.valueOf(userType));
        RiverDataMonitor.getInstance().trackLoginStatus("login_start", data);
    }

    public void recordLoginType(UserType userType) {
        Map<String, Object> data = new HashMap<>();
        data.put("userType", String.valueOf(userType));
        RiverDataMonitor.getInstance().trackLoginStatus("request_login_api", data);
    }

    /** The id the server gave the last login to resume it, "" before one. */
    public String getAutoLoginId(Context context) {
        // Read by the auto-login, Google, Facebook and Facebook-logout requests.
        return PrefsHelper.getString(context, SP_NAME, "AUTO_LOGIN_ID", "");
    }

    /** The facade's clearing, for the user modes' managers too. */
    protected void clearLoginInfo(Context context) {
        // Delegates to GlobalLoginManager, so every user mode's manager clears the same state.
        GlobalLoginManager.getInstance().clearLoginInfo(context);
    }

    /**
     * A fresh no-op callback for places where a refusal must still be tracked but no caller
     * listens.
     */
    private static ResponseCallback<Map<String, String>> silent() {
        return new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
    }
}
