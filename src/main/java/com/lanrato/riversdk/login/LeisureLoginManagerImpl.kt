/*
 * Runs the login, logout and offline-fallback flows for a set of account types: anonymous device
 * login, Facebook and Google. doLoginAction is the entry point. With a network it goes to
 * chooseLoginOrReportAction, which either sends a signed direct-login request or hands Facebook
 * and Google to the base class's loginWithExtras. Without a network, handleNetworkInvalidedLogin
 * works out a user id and serves a cached login result through handleLoginCache. Server replies
 * come back through handleLoginResult or handleCallbackNetError, and failed calls fall back to the
 * cache. When the countdown setting is on, a 3-second timer on the main thread races the server
 * reply, and the shared hasReturned flag lets only the first of the two through.
 */
package com.lanrato.riversdk.login

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.NetworkUtils
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.model.UserInformation
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.global.login.view.WelcomeDialog
import com.lanrato.riversdk.logincache.DataStoreHelper
import com.lanrato.riversdk.api.ApiUrlProvider
import com.lanrato.riversdk.login.dao.GlobalLoginDao
import com.lanrato.riversdk.datastore.DatastoreManager
import com.lanrato.riversdk.loginrequest.LoginRequestCallback
import com.lanrato.riversdk.loginsupport.LoginUtils
import com.lanrato.riversdk.http.HttpClient
import com.lanrato.riversdk.http.RequestCanceller
import com.lanrato.riversdk.crypto.SignUtil
import com.lanrato.riversdk.callback.JsonCallback
import com.lanrato.riversdk.callback.ResponseCallback
import com.lanrato.riversdk.result.ResultCallback
import com.lanrato.riversdk.util.ActivityUtils
import com.lanrato.riversdk.tools.DeviceIdProvider
import com.lanrato.riversdk.util.StringUtils
import com.lanrato.riversdk.account.BindInfoStore
import com.lanrato.riversdk.logincache.LoginCache
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class LeisureLoginManagerImpl : LoginManager() {
    /**
     * Read once when the object is built, from the manifest key RiverSDK.LoginCountdown, which
     * defaults to false. When it is false, no timeout is scheduled and the hasReturned guards are
     * skipped.
     */
    private val countdownEnabled = SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.LoginCountdown", false)
    /**
     * Set by the first of server success, server error or timeout to reach handleLoginResult or
     * handleCallbackNetError. Any later one sees true and is dropped. Only doLoginAction clears
     * it.
     */
    private val hasReturned = AtomicBoolean(false)
    /**
     * Bound to the main looper, so the delayed timeout callback always runs on the UI thread. It
     * also lets doLoginAction cancel every pending timeout at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Offline path. It serves a cached login for the requested type, keyed by a user id found per
     * platform, or reports the given errorCode and msg to the callback.
     */
    private fun handleNetworkInvalidedLogin(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        errorCode: Int,
        msg: String?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.i(TAG, "handleNetworkInvalidedLogin")
        val context = activity?.applicationContext
        // The login cache is on unless the manifest turns RiverSDK.OpenLoginCache off. When it is
        // off, the caller gets onError with the original network error.
        if (!SDKInformation.getInstance().getManifestConfig().getBoolData(
                "RiverSDK.OpenLoginCache", true)) {
            LogHelper.d(TAG, "handleNetworkInvalidedLogin use cache not open!!")
            callback?.onError(errorCode, msg)
            return
        }
        when (loginType) {
            UserType.ANYNOMOUS_TYPE -> {
                // Anonymous logins are cached under the device id, so no platform round-trip is
                // needed before the cache lookup.
                handleLoginCache(activity, loginType, SDKInformation.getInstance().getDeviceId(), dataBundle, errorCode, msg, callback)
            }

            UserType.FACEBOOK_TYPE -> {
                // Facebook first asks the platform for a user id, using the caller's bundle or an
                // empty one. CancelableCallback then uses that id as the cache key in
                // handleLoginCache.
                requestUserId(
                    activity,
                    0,
                    if (dataBundle == null) Bundle() else dataBundle.getData(),
                    CancelableCallback(
                        callback,
                        context,
                        this,
                        activity,
                        loginType,
                        dataBundle,
                        errorCode,
                        msg
                    )
                )
            }

            UserType.GOOGLE_TYPE -> {
                // Google picks its sign-in library from the bundle in dispatchLogin, then reaches
                // handleLoginCache through ReloginCallback.
                dispatchLogin(
                    activity,
                    loginType,
                    dataBundle,
                    errorCode,
                    msg,
                    callback
                )
            }

            else -> {
                // Any other type, including null, has no offline path. It fails with code -1 and
                // the user-cancel text.
                val cancelMsg = ResourceUtils.getString(context, "r1_user_cancel")
                callback?.onFailure(-1, cancelMsg)
            }
        }
    }

    /**
     * Public login entry. It resets the countdown state, records the current user type, fills the
     * bundle with the Facebook and Google options, and picks the offline or online path.
     */
    override fun doLoginAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.i(TAG, "doLoginAction")
        if (countdownEnabled) {
            // Clears hasReturned left over from an earlier attempt, so this attempt's reply or
            // timeout is not dropped as a duplicate.
            hasReturned.compareAndSet(true, false)
            // Passing null removes every pending callback on mainHandler. A timeout from an
            // earlier attempt therefore cannot fire into this one.
            mainHandler.removeCallbacksAndMessages(null)
        }
        if (loginType != null) {
            // A null loginType leaves the stored current user type unchanged.
            UserInformation.getInstance().setCurUserType(loginType)
        }

        // The options below go into the caller's DataBundle when one is given; otherwise they go
        // into a fresh one.
        val bundle = dataBundle ?: DataBundle()
        val fbExtendPermissions =
            SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.FB.ExtendPermissions", false)
        bundle.putBoolData("FB_EXTEND_PERMISSIONS", fbExtendPermissions)

        // 切换google登录库
        val googleLoginLib = BindInfoStore.getInstance().getBindInfo(activity).googleLoginLib
        BindInfoStore.getInstance().setGoogleLoginLib(googleLoginLib)
        bundle.putStringData("GOOGLE_LOGIN_LIB", googleLoginLib)

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogHelper.i(TAG, "doLoginAction no network, handleNetworkInvalidedLogin")
            val errorMsg = ResourceUtils.getString(activity, "g1_network_error_notice")
            // The offline path gets error code 10001 and the localized network-error text. It
            // reports these only if no cached login can be used.
            handleNetworkInvalidedLogin(activity, loginType, bundle, 10001, errorMsg, callback)
            return
        }
        LogHelper.i(TAG, "doLoginAction chooseLoginOrReportAction")
        chooseLoginOrReportAction(activity, loginType, bundle, callback)
    }

    // 根据GOOGLE_LOGIN_LIB选择google登录库，取到userId后读取登录缓存
    private fun dispatchLogin(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        errorCode: Int,
        msg: String?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        // A missing bundle or key counts as "1", which selects the default Google library. Any
        // other value, for example "2", selects the other library.
        val googleLoginLib = if (dataBundle != null) dataBundle.getStringData("GOOGLE_LOGIN_LIB", "1") else "1"
        val context = activity?.applicationContext
        // The same callback serves either library. Only its success path is defined here, and it
        // turns the returned userId into a cache lookup.
        val reloginCallback = ReloginCallback(callback, activity, loginType, dataBundle, errorCode, msg, context)
        if (googleLoginLib == "1") {
            requestGoogleUserIdDefaultLib(activity, 0, reloginCallback)
        } else {
            requestGoogleUserIdOtherLib(activity, 0, reloginCallback)
        }
    }

    /**
     * Serves a cached login for the given type and id as if it had just succeeded. It then starts
     * a real login in the background. With no cache, it reports errorCode and errorMsg through
     * onError.
     */
    fun handleLoginCache(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?,
        bundle: DataBundle?,
        errorCode: Int,
        errorMsg: String?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.d(TAG, "handleLoginCache activity=$activity type=$type uniqueId=$uniqueId bundle=$bundle errorCode=$errorCode errorMsg=$errorMsg callback=$callback")
        LogHelper.i(TAG, "handleLoginCache")
        val cache = DataStoreHelper.getLoginCache(type, uniqueId)
        if (cache != null) {
            val loginResult = cache.loginResult
            LogHelper.d(TAG, "use cache:" + StringUtils.toLogString(cache))
            // The cached entry's own login type is passed on, not the requested type. The true
            // flag passed alongside marks the result as coming from cache for handleCachedLogin.
            handleCachedLogin(activity, cache.loginType, uniqueId, loginResult, true, callback)
            // The cache is marked used only after the cached result has been handed out. The
            // original error message is recorded with it.
            DataStoreHelper.markCacheUsed(uniqueId, type, errorMsg, cache)
            // Passing a null callback means the background login's outcome never reaches the
            // caller, who already has the cached result.
            chooseLoginOrReportAction(activity, type, bundle, null)
        } else {
            callback?.onError(errorCode, errorMsg)
        }
    }

    /**
     * Shared failure handler for server errors and countdown timeouts. If allowed, it replaces the
     * failed request with a cached login result.
     */
    override fun handleCallbackNetError(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?,
        requestEntity: RequestEntity?,
        errorCode: Int,
        errorMsg: String?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.i(TAG, "handleCallbackNetError")
        // getAndSet returns the old value. So the first of reply or timeout goes on and marks the
        // attempt as returned, and any later one stops here.
        if (countdownEnabled && hasReturned.getAndSet(true)) return
        if (!SDKInformation.getInstance().getManifestConfig().getBoolData(
                "RiverSDK.OpenLoginCache", true)) {
            LogHelper.d(TAG, "handleCallbackNetError use cache not open!!")
            callback?.onError(errorCode, errorMsg)
            return
        }
        // Migrate-code logins never fall back to the cache; they always report the error.
        if (type == UserType.MIGRATE_CODE) {
            callback?.onError(errorCode, errorMsg)
            return
        }
        // The failed request entity is stored under the key "login" before the cache lookup,
        // whether or not a cache entry exists.
        DatastoreManager.getInstance().saveBizData("login", requestEntity)

        val cache = DataStoreHelper.getLoginCache(type, uniqueId)
        if (cache != null) {
            val loginResult = cache.loginResult
            // Copies the account fields from the cached result into the same requestEntity object
            // that was just passed to saveRequest.
            saveLoginCacheEntry(loginResult, requestEntity)
            LogHelper.d(TAG, "use cache:" + StringUtils.toLogString(cache))
            handleCachedLogin(activity, cache.loginType, uniqueId, cache.loginResult, true, callback)
            DataStoreHelper.markCacheUsed(uniqueId, type, errorMsg, cache)
        } else {
            // With no cache entry, the caller gets the server error or the "timeout" message with
            // code 10001.
            callback?.onError(errorCode, errorMsg)
        }
    }

    override fun handleLoginResult(
        activity: Activity?,
        type: UserType,
        loginUniqueId: String?,
        result: JSONObject?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        // Success is also guarded. If the timeout already served a cached result, a late server
        // reply is ignored. For example, a timeout at 3000 ms wins over a reply at 5000 ms.
        if (countdownEnabled && hasReturned.getAndSet(true)) return
        super.handleLoginResult(activity, type, loginUniqueId, result, callback)
    }

    /**
     * Adapts the Facebook user-id request for the offline path. Success continues to
     * handleLoginCache, and every other outcome becomes a plain onFailure to the caller.
     */
    private class CancelableCallback(private val callback: ResponseCallback<Map<String?, String?>?>?, private val context: Context?, private val manager: LeisureLoginManagerImpl, private val activity: Activity?, private val loginType: UserType?, private val dataBundle: DataBundle?, private val errorCode: Int, private val msg: String?) :
        ResultCallback<Bundle> {
        override fun onSuccess(result: Bundle) {
            val uniqueId = result.getString("userId")
            manager.handleLoginCache(activity, loginType, uniqueId, dataBundle, errorCode, msg, callback)
        }

        override fun onFailure(code: Int, msg: String) {
            callback?.onFailure(code, msg)
        }

        override fun onError(code: Int, msg: String, params: Map<String, String>) {
            // The extra error params are dropped, and the code and message are reported as a
            // failure, not an error.
            onFailure(code, msg)
        }

        override fun onCancel() {
            // A cancel has no code of its own, so it is reported as -1 with the localized
            // user-cancel text.
            val cancelMsg = ResourceUtils.getString(context, "r1_user_cancel")
            onFailure(-1, cancelMsg)
        }
    }

    /**
     * Wraps the caller's callback so a successful server-param map is converted by
     * constructCallbackToGameMap before the caller sees it. Failures and errors pass through
     * unchanged.
     */
    private class ServerParamsCallback(private val callback: ResponseCallback<Map<String?, String?>?>?) : ResponseCallback<Map<String?, String?>?> {
        override fun onSuccess(statusCode: Int, serverParams: Map<String?, String?>?) {
            val constructCallbackToGameMap = GlobalLoginManager.getInstance().constructCallbackToGameMap(serverParams)
            callback?.onSuccess(statusCode, constructCallbackToGameMap)
        }

        override fun onFailure(statusCode: Int, errorMsg: String?) {
            callback?.onFailure(statusCode, errorMsg)
        }

        override fun onError(statusCode: Int, errorMsg: String?) {
            callback?.onError(statusCode, errorMsg)
        }
    }

    /**
     * Inner class, so its success path can call handleLoginCache on this manager. Failure and
     * cancel handling come from BaseLoginCallback.
     */
    private inner class ReloginCallback(
        private val callback: ResponseCallback<Map<String?, String?>?>?,
        private val activity: Activity?,
        private val loginType: UserType?,
        private val dataBundle: DataBundle?,
        private val errorCode: Int,
        private val msg: String?,
        context: Context?
    ) : LoginUtils.BaseLoginCallback(context, callback) {
        override fun onSuccess(params: Bundle) {
            // The platform's userId becomes the cache key. It can be null if the result bundle has
            // no userId entry.
            val uniqueId = params.getString("userId")
            handleLoginCache(activity, loginType, uniqueId, dataBundle, errorCode, msg, callback)
        }
    }

    /**
     * Restarts login with the user type saved from the last session, mapping types that cannot be
     * restored automatically to anonymous.
     */
    override fun autoLoginWithCache(activity: Activity?, callback: ResponseCallback<Map<String?, String?>?>?) {
        LogHelper.i(TAG, "autoLogin")
        // 获取saveUserType，取不到处理下，取到则传入doLoginAction
        val type = GlobalLoginDao.getInstance().getUserType(activity)
        var userType = UserType.toUserType(type)
        // An empty saved value, or the NULL_TYPE name, means there is no usable prior type, so
        // anonymous login is used.
        if (StringUtils.isEmpty(type) || UserType.NULL_TYPE.toString() == type) {
            userType = UserType.ANYNOMOUS_TYPE
        } else if (userType == UserType.MIGRATE_CODE) {
            userType = UserType.ANYNOMOUS_TYPE
            // A migrate-code type is turned into anonymous and also saved that way, so later
            // auto-logins start as anonymous.
            GlobalLoginDao.getInstance().saveUserType(activity, userType)
        }
        // A null bundle means doLoginAction builds a fresh one for the Facebook and Google
        // options.
        doLoginAction(activity, userType, null, callback)
    }

    // 直连登录
    override fun loginDirect(activity: Activity?, callback: ResponseCallback<Map<String?, String?>?>?) {
        // Anonymous login keyed by the device id. It signs the request, starts the countdown and
        // sends the request. The reply or error is routed to the shared handlers.
        UserInformation.getInstance().setThirdPlatform("mac")
        val timeStamp = ActivityUtils.getTimeStamp()
        val gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE")
        val gpId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID")
        val secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY")
        var deviceID = SDKInformation.getInstance().getDeviceId()
        // If no device id is stored yet, one is made by DeviceIdProvider and saved. This keeps the
        // anonymous cache key the same on later runs.
        if (StringUtils.isEmpty(deviceID)) {
            val deviceIdProvider = DeviceIdProvider(activity)
            deviceID = deviceIdProvider.getDeviceId().toString()
            SDKInformation.getInstance().saveDeviceId(activity, deviceID)
        }
        // The sign is SignUtil.sign over the plain concatenation of deviceID, gameCode, timeStamp
        // and secretKey, in that order. The server presumably needs the same order.
        val sign = SignUtil.sign(deviceID + gameCode + timeStamp + secretKey)

        val params = Bundle()
        params.putString("loginId", deviceID)
        params.putString("timeStamp", timeStamp)
        params.putString("gpid", deviceID)
        params.putString("gameCode", gameCode)
        params.putString("gameId", gpId)
        params.putString("sign", sign)
        val requestEntity = RequestEntity.obtain(params)
        val loginUrl = ApiUrlProvider.getInstance().getUrl(1, "direct_login")

        val loginType = UserType.ANYNOMOUS_TYPE
        // The timer starts before the request is sent, so the 3-second window includes request
        // setup. The device id is read again here, after any save above.
        scheduleTimeout(activity, loginType, SDKInformation.getInstance().getDeviceId(), null, callback)
        val jsonCallback: JsonCallback<JSONObject?> = object : JsonCallback<JSONObject?> {
            override fun callbackSuccess(result: JSONObject?) {
                handleLoginResult(activity, loginType, deviceID, result, callback)
            }

            // 接口请求失败
            override fun callbackError(error: String) {
                LogHelper.w(TAG, "callbackError error=$error")
                // Network failures go to the cache fallback, with the device id as the anonymous
                // cache key and 10001 as the error code.
                handleCallbackNetError(
                    activity,
                    UserType.ANYNOMOUS_TYPE,
                    deviceID,
                    requestEntity,
                    10001,
                    error,
                    callback
                )
            }
        }
        // Cancels all outstanding requests first, so a reply from an earlier login cannot arrive
        // alongside this one.
        RequestCanceller.getInstance().cancelAll()
        HttpClient.getInstance().request(activity, loginUrl, requestEntity, false, LoginRequestCallback(loginType, jsonCallback))
        // The login type is recorded after the request is dispatched, not after it succeeds.
        recordLoginType(loginType)
    }

    /**
     * Arms the countdown for one login request. After 3 seconds without a reply, the request is
     * treated as a network failure.
     */
    private fun scheduleTimeout(
        activity: Activity?,
        type: UserType,
        userId: String?,
        httpRequestEntity: RequestEntity?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        // Without the countdown, only the server's own reply or error ends the attempt.
        if (!countdownEnabled) return
        // The 3000 ms delay runs on the main looper. Calling doLoginAction again cancels it
        // through removeCallbacksAndMessages.
        mainHandler.postDelayed(
            { onLoginTimeout(this, activity, type, userId, httpRequestEntity, callback) },
            3_000
        )
    }

    /**
     * Finishes a logout. It either logs in again as anonymous, or decides which account type to
     * fall back to and reports the change to the caller.
     */
    private fun handleLogout(context: Context?, userType: UserType, callback: ResponseCallback<Map<String?, String?>?>?) {
        val isEnableLogoutAutoLogin =
            SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.LogoutAutologin", false)
        if (isEnableLogoutAutoLogin) {
            // With RiverSDK.LogoutAutologin on, logout becomes a fresh anonymous login. The caller
            // then gets converted server params instead of the logout map.
            doLoginAction(context as? Activity, UserType.ANYNOMOUS_TYPE, null, ServerParamsCallback(callback))
            return
        }

        val userId = UserInformation.getInstance().getUserId()
        val cacheTypeList = DataStoreHelper.getLoginCacheTypes(userId)
        // No remaining cache types for the current user id counts as a user-id change. The stored
        // login info is then cleared.
        val isUidChanged = cacheTypeList.isEmpty()
        if (!isUidChanged) {
            // A bound non-anonymous type wins. For example, cached types [ANYNOMOUS, GOOGLE] save
            // GOOGLE, while [ANYNOMOUS] alone saves ANYNOMOUS.
            val cacheUserType = cacheTypeList
                .firstOrNull { it != UserType.ANYNOMOUS_TYPE }
                ?: UserType.ANYNOMOUS_TYPE
            LogHelper.i(TAG, "logout cacheUserType:" + cacheUserType.getName())
            GlobalLoginDao.getInstance().saveUserType(context, cacheUserType)
        } else {
            clearLoginInfo(context)
        }

        // isUidChanged is sent as "1" or "0". The cache-type list goes in its string form under
        // LoginCache.CACHE_TYPES_KEY.
        val resultMap: MutableMap<String?, String?> = mutableMapOf<String?, String?>(
            "USERTYPE" to userType.getName(),
            "isUidChanged" to (if (isUidChanged) "1" else "0"),
            LoginCache.CACHE_TYPES_KEY to DataStoreHelper.toCacheTypesString(cacheTypeList)
        )
        // Status 1 reports success even when the user id changed; the caller tells the cases apart
        // by isUidChanged.
        callback?.onSuccess(1, resultMap)
    }

    /**
     * Logs out of one platform type. Anonymous, or a type with no cached login, is refused with -1
     * and the cancel text.
     */
    override fun logout(context: Context, userType: UserType, callback: ResponseCallback<Map<String?, String?>?>?) {
        LogHelper.i(TAG, "logout userType:" + userType.getName())
        if (!DataStoreHelper.hasLoginCache(userType) || UserType.ANYNOMOUS_TYPE == userType) {
            val cancelMsg = ResourceUtils.getString(context, "g1_sdk_cancel_text")
            callback?.onFailure(-1, cancelMsg)
            return
        }
        // Order: sign out of the platform, drop its cache entry, then work out the fallback. This
        // way handleLogout no longer sees the removed type among the remaining cache types.
        platformLogout(context, userType, null)
        DataStoreHelper.removeLoginCache(context, userType)
        handleLogout(context, userType, callback)
    }

    /**
     * Asks the server to unbind the Facebook session. It clears local login info only when the
     * server reports result 1.
     */
    override fun requestServerLogoutFacebook(activity: Activity?, callback: ResponseCallback<Map<String?, String?>?>?) {
        LogHelper.i(TAG, "requestServerLogoutFacebook")
        val context: Context? = activity?.applicationContext

        UserInformation.getInstance().setThirdPlatform("fb")
        val timeStamp = ActivityUtils.getTimeStamp()
        val platformAppId = SDKInformation.getInstance().getPlatformAppId()
        val platformToken = SDKInformation.getInstance().getPlatformToken()
        val gpId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID")
        val gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE")
        val userId = UserInformation.getInstance().getUserId()
        val loginId = this.getAutoLoginId(activity)
        val secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY")
        // Signed over userId, loginId, platformAppId, platformToken, gameCode, timeStamp and
        // secretKey, concatenated in that order.
        val sign = SignUtil.sign(userId + loginId + platformAppId + platformToken + gameCode + timeStamp + secretKey)

        val params = Bundle()
        params.putString("uid", userId)
        params.putString("loginId", loginId)
        params.putString("timeStamp", timeStamp)
        params.putString("gameId", gpId)
        params.putString("gameCode", gameCode)
        params.putString("sign", sign)
        val requestEntity = RequestEntity.obtain(params)
        val logoutUrl = ApiUrlProvider.getInstance().getUrl(1, "facebook/sdk_logout_v2")

        val jsonCallback: JsonCallback<JSONObject> = object : JsonCallback<JSONObject> {
            override fun callbackSuccess(result: JSONObject?) {
                // A null reply ends here without calling the callback at all.
                if (result == null) return

                val resultCode = result.optInt("result")
                val msg = result.optString("msg")
                val callbackResult: MutableMap<String?, String?> = HashMap()
                callbackResult["msg"] = msg

                // On result 1 the login info is cleared before onSuccess, so the caller sees the
                // logged-out state. Any other code is reported as onFailure(0, msg).
                if (resultCode == 1) {
                    //成功登出
                    clearLoginInfo(context)
                    callback?.onSuccess(1, callbackResult)
                } else {
                    callback?.onFailure(0, msg)
                }
            }

            override fun callbackError(error: String) {
                // Transport errors are reported with status 0. No cache fallback or timeout is
                // involved in logout.
                callback?.onError(0, error)
            }
        }
        HttpClient.getInstance().request(activity, logoutUrl, requestEntity, false, LoginRequestCallback(UserType.FACEBOOK_TYPE, jsonCallback))
    }

    /**
     * Turns on each Facebook option if either the bundle or the matching manifest key enables it.
     * A fresh empty bundle therefore takes exactly the manifest values.
     */
    private fun applyFacebookExtras(it: Bundle) {
        val extendPermissions = it.getBoolean("FB_EXTEND_PERMISSIONS", false) ||
                SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.FB.ExtendPermissions", false)
        val loginWithUserInfo = it.getBoolean("FB_LOGIN_WITH_USERINFO", false) ||
                SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.FB_LOGIN_WITH_USERINFO", false)
        val appTypeGaming = it.getBoolean("FB_APP_TYPE_GAMING", false) ||
                SDKInformation.getInstance().getManifestConfig().getBoolData("RiverSDK.FB_APP_TYPE_GAMING", false)
        it.putBoolean("FB_EXTEND_PERMISSIONS", extendPermissions)
        it.putBoolean("FB_LOGIN_WITH_USERINFO", loginWithUserInfo)
        it.putBoolean("FB_APP_TYPE_GAMING", appTypeGaming)
    }

    /**
     * Online dispatch by type. Anonymous uses the direct-login request, the two social types go
     * through the base class's loginWithExtras, and anything else fails with -1.
     */
    private fun chooseLoginOrReportAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.i(TAG, "chooseLoginOrReportAction")
        var extras: Bundle?
        when (loginType) {
            UserType.ANYNOMOUS_TYPE -> loginDirect(activity, callback)

            UserType.FACEBOOK_TYPE, UserType.GOOGLE_TYPE -> {
                extras = dataBundle?.getData()
                // The manifest-based options are applied only when the caller gave no bundle data.
                // Supplied extras are passed through as they are, for both Facebook and Google.
                if (extras == null) {
                    extras = Bundle()
                    applyFacebookExtras(extras)
                }
                // The login start is marked before the platform flow begins, so it is recorded
                // even if the flow fails.
                markLoginStart(loginType)
                loginWithExtras(activity, loginType, extras, callback)
            }

            else -> {
                callback?.onFailure(-1, "not support login type")
            }
        }
    }

    /**
     * Exchanges Google's authCode and idToken for an SDK login. The userId parameter is the Google
     * id used for caching, while the request carries the SDK's current user id.
     */
    override fun requestServerForGoogle(
        activity: Activity?,
        userId: String?,
        authCode: String?,
        idToken: String?,
        isAutoLogin: Boolean,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        UserInformation.getInstance().setThirdPlatform("google")
        val timeStamp = ActivityUtils.getTimeStamp()
        val gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE")
        val gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID")
        val secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY")
        val loginId = this.getAutoLoginId(activity)
        val finalUserId = UserInformation.getInstance().getUserId()
        // Signed over authCode, idToken, the SDK user id, gameCode, timeStamp and secretKey, in
        // that order. A null authCode or idToken is concatenated as the text "null".
        val sign = SignUtil.sign(authCode + idToken + finalUserId + gameCode + timeStamp + secretKey)

        val params = Bundle()
        params.putString("uid", finalUserId)
        params.putString("code", authCode)
        params.putString("autoLoginId", loginId)
        params.putString("idToken", idToken)
        params.putString("timeStamp", timeStamp)
        params.putString("gameCode", gameCode)
        params.putString("gameId", gameId)
        params.putString("sign", sign)
        val requestEntity = RequestEntity.obtain(params)
        val loginUrl = ApiUrlProvider.getInstance().getUrl(1, "google/sdk_login_v2")

        val loginType = UserType.GOOGLE_TYPE
        // The Google userId, not the SDK id, is passed to the timeout, so a timeout looks up the
        // same cache key as a server error would.
        scheduleTimeout(activity, loginType, userId, requestEntity, callback)
        val jsonCallback: JsonCallback<JSONObject?> = object : JsonCallback<JSONObject?> {
            override fun callbackSuccess(result: JSONObject?) {
                handleLoginResult(activity, UserType.GOOGLE_TYPE, userId, result, callback)
            }

            override fun callbackError(error: String) {
                handleCallbackNetError(
                    activity,
                    UserType.GOOGLE_TYPE,
                    userId,
                    requestEntity,
                    10001,
                    error,
                    callback
                )
            }
        }
        // The Google flow goes through HttpClient without cancelling earlier requests, unlike
        // loginDirect.
        HttpClient.getInstance().request(activity, loginUrl, requestEntity, false, LoginRequestCallback(loginType, jsonCallback))
        recordLoginType(loginType)
    }

    /**
     * Exchanges Facebook tokens for an SDK login. FacebookLoginCallback adds the profile picture and
     * Facebook id to a successful reply before it is handled.
     */
    override fun requestServerForFacebook(
        activity: Activity?,
        userId: String?,
        accessToken: String?,
        businessToken: String?,
        extraData: Bundle,
        isAutoLogin: Boolean,
        callback: ResponseCallback<Map<String?, String?>?>?
    ) {
        LogHelper.i(TAG, "requestServerForFacebook")
        UserInformation.getInstance().setThirdPlatform("fb")
        val timeStamp = ActivityUtils.getTimeStamp()
        val fbAppId = SDKInformation.getInstance().getGameConfig().getStringData("FACEBOOK_APP_ID")
        val gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE")
        val gpId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID")
        val finalUserId = UserInformation.getInstance().getUserId()
        val loginId = this.getAutoLoginId(activity)
        val secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY")
        // Signed over fbAppId, businessToken, accessToken, the SDK user id, gameCode, timeStamp
        // and secretKey, concatenated in that order.
        val sign = SignUtil.sign(fbAppId + businessToken + accessToken + finalUserId + gameCode + timeStamp + secretKey)

        val params = Bundle()
        params.putString("autoLoginId", loginId)
        params.putString("uid", finalUserId)
        params.putString("accessToken", accessToken)
        params.putString("appId", fbAppId)
        params.putString("businessToken", businessToken)
        params.putString("timeStamp", timeStamp)
        params.putString("gameCode", gameCode)
        params.putString("gameId", gpId)
        params.putString("sign", sign)
        val requestEntity = RequestEntity.obtain(params)
        val loginUrl = ApiUrlProvider.getInstance().getUrl(1, "facebook/sdk_login_v2")

        val loginType = UserType.FACEBOOK_TYPE
        scheduleTimeout(activity, loginType, userId, requestEntity, callback)
        // The request entity is kept in the callback so that a network error can store it and fill
        // it from the cache.
        val jsonCallback: JsonCallback<JSONObject?> = FacebookLoginCallback(extraData, userId, this, activity, callback, requestEntity)
        HttpClient.getInstance().request(activity, loginUrl, requestEntity, false, LoginRequestCallback(loginType, jsonCallback))
        recordLoginType(loginType)
    }

    /**
     * Handles a server reply that reports a failed login. It records analytics, then chooses
     * between a forced logout, a retry, a warning dialog or a plain failure, based on the reply's
     * data.
     */
    override fun handleLoginError(
        activity: Activity?,
        userType: UserType,
        isRegister: Boolean,
        code: Int,
        msg: String?,
        data: JSONObject?,
        callback: ResponseCallback<Map<String?, String?>?>
    ) {
        // Both register and login failures are tracked with code 10002. Login failures are
        // recorded twice, once with the request_login_api step name.
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, msg)
        } else {
            // 跟进返回结果，记录登录失败埋点
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10002, msg)
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10002, msg)
        }

        // 错误码对外回调值转换规范化
        val fixCallback = wrapLoginCallback(code, msg, data, callback)

        // Without a data object, none of the special cases apply and the caller just gets
        // onFailure(0, msg).
        if (data != null) {
            val errorCode = data.optString("ERROR_CODE")
            val lastType = UserType.toUserType(GlobalLoginDao.getInstance().getUserType(activity))
            // ERROR_CODE "1" with a supported last-used type runs the logout flow instead of
            // reporting a failure. The caller then gets the logout result map.
            if ("1" == errorCode && LoginUtils.isSupportedType(lastType)) {
                handleLogout(activity, lastType, fixCallback)
                return
            }

            // ERROR_CODE_V2 为 200 时按自动登录状态重试
            val errorCodeV2 = data.optString("ERROR_CODE_V2")
            val isV1AutoLoginMode = GlobalLoginDao.getInstance().isAutoLogin(activity)
            if ("200" == errorCodeV2) {
                var needLogin = true
                // In auto-login mode, ERROR_CODE_V2 "200" turns auto-login off and retries with
                // needLogin false. Otherwise it retries with needLogin true.
                if (isV1AutoLoginMode) {
                    GlobalLoginDao.getInstance().setAutoLogin(activity, false)
                    needLogin = false
                }
                retryLoginAfterError(
                    activity,
                    lastType,
                    needLogin,
                    msg,
                    fixCallback
                )
                return
            }

            // 错误码 -900209 且为普通账号时弹框提示
            if (code == -900209
                && lastType == UserType.NORMAL_TYPE
            ) {
                // The dialog does not end the flow; the failure callback below still runs.
                GlobalLoginManager.getInstance().showDialogWhenLoginFailTooMany(activity)
            }
        }
        // Every path reaching here reports status 0, whatever the server's code was. Any
        // conversion of the code is left to wrapLoginCallback.
        fixCallback.onFailure(0, msg)
    }

    /**
     * No welcome step runs for this flow, and the given callback is not invoked here.
     */
    override fun handleWelcome(activity: Activity?, callback: WelcomeDialog.FinishCallback?) {
    }

    /**
     * Facebook reply handler. It enriches a successful result and then takes the same success and
     * error routes as the other logins.
     */
    class FacebookLoginCallback(private val extraData: Bundle, private val userId: String?, private val manager: LeisureLoginManagerImpl, private val activity: Activity?, private val callback: ResponseCallback<Map<String?, String?>?>?, private val requestEntity: RequestEntity) : JsonCallback<JSONObject?> {
        override fun callbackSuccess(result: JSONObject?) {
            val resultCode = result?.optInt("result")
            val data = result?.optJSONObject("data")
            // The fields are added only for result 1 with a data object. The picture defaults to
            // an empty string when extraData has none.
            if (resultCode == 1 && data != null) {
                data.put("picture", extraData.getString("picture", ""))
                data.put("fbid", userId)
            }

            // Failed and null replies are passed on unchanged, so handleLoginResult and the
            // countdown guard apply to them too.
            manager.handleLoginResult(activity, UserType.FACEBOOK_TYPE, userId, result, callback)
        }

        override fun callbackError(error: String) {
            manager.handleCallbackNetError(
                activity,
                UserType.FACEBOOK_TYPE,
                userId,
                requestEntity,
                10001,
                error,
                callback
            )
        }
    }

    /**
     * Copies account fields from a cached login result into a request entity.
     */
    private fun saveLoginCacheEntry(loginResult: JSONObject, entity: RequestEntity?) {
        LogHelper.i(TAG, "saveLoginCacheEntry")
        // 把登录结果中的uid、loginAccount等参数写入RequestEntity
        val data = loginResult.optJSONObject("data")
        // Nothing is written without a data object or an entity. Missing keys are written as empty
        // strings, because JSONObject.optString defaults to "".
        if (data != null && entity != null) {
            entity.put("uid", data.optString("UID"))
            entity.put("loginAccount", data.optString("LOGIN_ACCOUNT"))
            entity.put("pid", data.optString("PID"))
            entity.put("originUserType", data.optString("ORIGIN_USER_TYPE"))
            entity.put("registerTime", data.optString("REGISTER_TIME"))
            entity.put("remark", data.optString("REMARK"))
        }
        LogHelper.d(TAG, "saveLoginCacheEntry: " + StringUtils.toLogString(entity))
    }

    companion object {
        private const val TAG = "LeisureLoginManagerImpl"

        private fun onLoginTimeout(
            manager: LeisureLoginManagerImpl,
            activity: Activity?,
            type: UserType,
            userId: String?,
            httpRequestEntity: RequestEntity?,
            callback: ResponseCallback<Map<String?, String?>?>?
        ) {
            // A quick check that skips the timeout when a reply has already been handled. The
            // atomic getAndSet in handleCallbackNetError still settles a reply that arrives at the
            // same moment.
            if (manager.hasReturned.get()) return

            LogHelper.d(
                TAG, "timeout, run handleCallbackNetError，" +
                        "hasReturned = ${manager.hasReturned}"
            )
            // The timeout reuses the network-error path with code 10001 and message "timeout". So
            // it gets the same cache fallback, for example a cached result served at 3000 ms.
            manager.handleCallbackNetError(
                activity,
                type,
                userId,
                httpRequestEntity,
                10001,
                "timeout",
                callback
            )
        }
    }
}
