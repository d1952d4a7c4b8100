/*
 * Adapts the Credential Manager-based Google sign-in in GoogleCredentialMgr to the SDK's
 * AuthHandler contract. login maps an integer type to sign-in, logout or an immediate failure. The
 * two private callback classes turn the manager's AuthCallback results into Bundles for the
 * caller's ResultCallback, and supply a localized message when the error text is empty. The
 * handler holds a single GoogleCredentialMgr, so the CredentialManager that preload creates is
 * reused by later sign-in and logout calls.
 */
package com.lanrato.riversdk.functions.googleplay.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanrato.riversdk.auth.AuthCallback
import com.lanrato.riversdk.result.ResultCallback
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.auth.AuthHandler
import com.lanrato.riversdk.functions.googleplay.login.credential.GoogleCredentialMgr
import com.lanrato.riversdk.user.GoogleUserInfo

/**
 * Authentication Handler implementation for Google Authentication via CredentialAPI
 */
class GoogleCredentialAuthHandler : AuthHandler() {
    /**
     * One manager per handler. It caches the CredentialManager and records which request option
     * was used last, so every call through this handler shares that state.
     */
    private val credentialMgr = GoogleCredentialMgr()

    override fun preload(context: Context, config: PlatformInfo.PlatformConfig, listener: ResultCallback<Int>?) {
        // Only builds the cached CredentialManager from the given context and reports 1 at once;
        // no account or network check happens here.
        credentialMgr.getCredentialManager(context)
        listener?.onSuccess(1)
    }

    override fun init(context: Context?) {
        // empty implementation of AuthHandler init
    }
    override fun getName(): String {
        return "GoogleCredentialAuth"
    }

    override fun login(activity: Activity, config: PlatformInfo.PlatformConfig, type: Int, listener: ResultCallback<Bundle>?) {
        // Delegates with an empty Bundle; the five-argument overload never reads extra.
        login(activity, config, type, Bundle.EMPTY, listener)
    }
    override fun login(
        activity: Activity,
        config: PlatformInfo.PlatformConfig,
        type: Int,
        extra: Bundle,
        listener: ResultCallback<Bundle>?,
    ) {
        // Type 0 signs in, 1 clears credential state, and 2 fails at once with 80002. Any other
        // value matches no branch, so the listener is never called.
        when (type) {
            0 -> signIn(activity, config, listener)
            1 -> logout(activity, config, listener)
            2 -> {
                listener?.onFailure(
                    80002,
                    "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!",
                )
            }
        }
    }

    override fun attach(context: Context?) {
        // empty implementation of AuthHandler attach
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // empty implementation of AuthHandler onActivityResult
    }

    private fun signIn(activity: Activity, config: PlatformInfo.PlatformConfig, listener: ResultCallback<Bundle>?) {
        // A null appId becomes an empty string, which GoogleCredentialMgr.auth rejects with 81003
        // before any request is sent.
        credentialMgr.auth(activity, config.appId ?: "", SignInCallback(listener, activity))
    }

    private fun logout(activity: Activity, config: PlatformInfo.PlatformConfig, listener: ResultCallback<Bundle>?) {
        credentialMgr.delAuth(activity, LogoutCallback(listener, activity))
    }

    /**
     * Keeps the Activity only to look up localized strings for the result message.
     */
    private class SignInCallback(
        private val listener: ResultCallback<Bundle>?,
        private val activity: Activity,
    ) : AuthCallback<GoogleUserInfo> {

        override fun onSuccess(userInfo: GoogleUserInfo) {
            val bundle = Bundle(2)
            // authCode is always put as an empty string in this flow; userId and idToken come from
            // the GoogleUserInfo the manager built.
            bundle.putString("authCode", "")
            bundle.putString("userId", userInfo.id)
            bundle.putString("idToken", userInfo.idToken)
            bundle.putString(
                "msg",
                ResourceUtils.getString(activity, "r1_gp_login_success"),
            )
            listener?.onSuccess(bundle)
        }
        override fun onCancel(errorMsg: String) {
            listener?.onCancel()
        }
        override fun onFailed(errorCode: Int, errorMsg: String) {
            var gettingMsg = errorMsg
            // An empty message from the manager is replaced with the localized login-failure text;
            // the error code passes through unchanged.
            if (gettingMsg.isEmpty()) {
                gettingMsg = ResourceUtils.getString(activity, "r1_gp_login_fail")
            }
            listener?.onFailure(errorCode, gettingMsg)
        }
    }

    private class LogoutCallback(
        private val listener: ResultCallback<Bundle>?,
        private val activity: Activity,
    ) : AuthCallback<Int> {

        /**
         * The Int the manager sends is ignored; success is always reported as code "1" with msg
         * "success".
         */
        override fun onSuccess(result: Int) {
            val bundle = Bundle(2)
            bundle.putString("code", "1")
            bundle.putString("msg", "success")
            listener?.onSuccess(bundle)
        }
        override fun onCancel(errorMsg: String) {
            listener?.onCancel()
        }
        override fun onFailed(errorCode: Int, errorMsg: String) {
            var gettingMsg = errorMsg
            // Same empty-message fallback as sign-in, but using the logout-failure string.
            if (gettingMsg.isEmpty()) {
                gettingMsg = ResourceUtils.getString(activity, "r1_gp_logout_fail")
            }
            listener?.onFailure(errorCode, gettingMsg)
        }
    }
}
