/*
 * Shares content to Naver through a share client built for the NAVER platform. Every public entry
 * point first runs ensureInitialized, which fills the global PlatformInfo configuration from
 * string resources once, then hands the message, image and link to shareViaNaver. The client's
 * ShareCallback results become SDKCallback codes: 1 with a localized success message, or the base
 * class's failure and cancel notifications. Text-only sharing reuses shareWithImageAndLink with
 * every media argument null.
 */
package com.lanrato.riversdk.share

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.PackageUtil
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.sharecallback.ShareCallback
import com.lanrato.riversdk.shareclient.AppShareClient
import com.lanrato.riversdk.shareclient.ShareClientFactory
import com.lanrato.riversdk.sharemodel.ShareParams

class NaverShare : SocialShare() {
    companion object {
        const val TAG = "NaverSimpleShare"
    }

    /**
     * The client is created once per instance, and every share call below goes through it.
     */
    init {
        shareClient = ShareClientFactory().create(PlatformInfo.Platform.NAVER)
    }

    override fun shareWithImageAndLink(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        ensureInitialized(activity, onSuccess = {
            shareViaNaver(activity, message, imageUri, imageUrl, linkUrl, callback)
        }, onFailure = { msg ->
            notifyFailure(0, msg, callback)
        })
    }

    override fun sharePhoto(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        callback: SDKCallback?
    ) {
        ensureInitialized(activity, onSuccess = {
            shareViaNaver(activity, message, imageUri, null, null, callback)
        }, onFailure = { msg ->
            notifyFailure(0, msg, callback)
        })
    }

    override fun shareLink(
        activity: Activity,
        message: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        ensureInitialized(activity, onSuccess = {
            shareViaNaver(activity, message, null, null, linkUrl, callback)
        }, onFailure = { msg ->
            notifyFailure(0, msg, callback)
        })
    }

    override fun shareText(activity: Activity, message: String?, callback: SDKCallback?) {
        this.shareWithImageAndLink(activity, message,
            null,
            null,
            null,
            callback)
    }

    override fun getTargetPackage() : String {
        return "com.nhn.android.navercafe"
    }

    private fun shareViaNaver(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        // The second ShareParams argument is always an empty string for Naver shares, and any
        // missing image URI, image URL or link is passed along as null.
        val params = ShareParams(message, "", imageUrl, linkUrl, imageUri)
        // The callbacks below read resources through this application context rather than through
        // the activity.
        val appContext = activity.applicationContext
        shareClient.share(activity, params, object : ShareCallback<Bundle> {
            override fun onSuccess(result: Bundle?) {
                val infoMap = mutableMapOf<String, String>()
                val msg = ResourceUtils.getString(appContext, "r1_social_share_success")
                infoMap["msg"] = msg
                callback?.onResult(1, infoMap)
            }

            // The failure is reported to the caller first, and code -2 additionally calls
            // fallbackShare with the same activity, so the caller sees the failure even when the
            // fallback runs.
            override fun onFailure(code: Int, msg: String) {
                notifyFailure(code, msg, callback)
                if(code == AppShareClient.NOT_INSTALLED){
                    fallbackShare(activity)
                }
            }

            override fun onCancel() {
                notifyCancel(appContext, callback)
            }

            // Errors take the failure path, so an error with code -2 also falls back, and the
            // params map is ignored.
            override fun onError(code: Int, msg: String, params: Map<*, *>) {
                onFailure(code, msg)
            }
        })
    }

    /**
     * Runs onSuccess synchronously once Naver is configured, configuring it on first use; the !!
     * requires PlatformInfo.configs to hold a NAVER entry, otherwise this throws.
     */
    private fun ensureInitialized(
        activity: Activity,
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        val config = PlatformInfo.configs[PlatformInfo.Platform.NAVER]!!
        if (config.isConfigured()) {
            onSuccess()
            return
        }

        // All three values come from string resources, and if any is empty onFailure gets a
        // message and nothing is stored, so the next call reads the resources again.
        val loungeId = ResourceUtils.getString(activity.applicationContext, "riversdk_naver_cafeId")
        val clientId = ResourceUtils.getString(activity.applicationContext, "riversdk_naver_clientId")
        val clientSecret = ResourceUtils.getString(activity.applicationContext, "riversdk_naver_clientSecret")
        // When the secret is present, the log shows *** in its place.
        LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView loungeId=" + loungeId + " clientId=" + clientId + " clientSecret=" + (if (clientSecret.isNullOrEmpty()) "" else "***"))
        if (!(clientId.isNotEmpty() && loungeId.isNotEmpty() && clientSecret.isNotEmpty())) {
            val msg = "initSdk the params is empty!"
            LogHelper.e(TAG, "sharePhoto the params is empty!")
            onFailure(msg)
            return
        }
        // The configuration is stored in the shared PlatformInfo, so later calls from any instance
        // take the early return above.
        val appName = PackageUtil.getAppName(activity.applicationContext)
        PlatformInfo.configure(loungeId, clientId, clientSecret, appName)

        onSuccess()
    }
}
