/*
 * Shares to VK after the user confirms a VkPreviewDialog. Each public method makes sure the global
 * VK configuration exists, reading the app id from an integer resource on first use, and then
 * opens the preview. Confirming sends ShareParams through the VK share client, and cancelling the
 * preview reports a cancel. The dialog is kept in previewDialog so that the client's callbacks can
 * close it when a result arrives. Results become SDKCallback code 1 with a localized message, or
 * the base class's failure and cancel notifications.
 */
package com.lanrato.riversdk.share

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.core.view.VkPreviewDialog
import com.lanrato.riversdk.sharecallback.ShareCallback
import com.lanrato.riversdk.shareclient.ShareClientFactory
import com.lanrato.riversdk.sharemodel.ShareParams

class VkShare : SocialShare() {
    companion object {
        const val TAG = "VkSimpleShare"
    }
    /**
     * Holds the most recent preview; each showPreviewDialog call replaces it, so the callbacks
     * dismiss whichever dialog was opened last.
     */
    private var previewDialog: VkPreviewDialog? = null

    init {
        shareClient = ShareClientFactory().create(PlatformInfo.Platform.VK)
    }

    override fun shareWithImageAndLink(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        // The !! requires a VK entry in PlatformInfo.configs, and because the configuration is
        // global, every instance goes straight to the preview after the first configure.
        val config = PlatformInfo.configs[PlatformInfo.Platform.VK]!!
        if (config.isConfigured()) {
            showPreviewDialog(activity, message, imageUri, imageUrl, linkUrl, callback)
        }else{
            // An id of zero counts as missing, and the call then ends as a cancel rather than a
            // failure.
            val vkAppId = ResourceUtils.getIntegerId(activity.applicationContext, "com_vk_sdk_AppId")
            if (vkAppId != 0){
                PlatformInfo.configure(vkAppId)
                showPreviewDialog(activity, message, imageUri, imageUrl, linkUrl, callback)
            }else{
                LogHelper.e(TAG, "shareDefault the params is empty!")
                notifyCancel(activity.applicationContext, callback)
            }
        }
    }

    override fun sharePhoto(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        callback: SDKCallback?
    ) {
        val config = PlatformInfo.configs[PlatformInfo.Platform.VK]!!
        if (config.isConfigured()) {
            showPreviewDialog(activity, message, imageUri, null, null, callback)
        }else{
            // Uses the same fallback as shareWithImageAndLink, but sends only the local image.
            val vkAppId = ResourceUtils.getIntegerId(activity.applicationContext, "com_vk_sdk_AppId")
            if (vkAppId != 0){
                PlatformInfo.configure(vkAppId)
                showPreviewDialog(activity, message, imageUri, null, null, callback)
            }else{
                LogHelper.e(TAG, "shareDefault the params is empty!")
                notifyCancel(activity.applicationContext, callback)
            }
        }
    }

    override fun shareLink(
        activity: Activity,
        message: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        val config = PlatformInfo.configs[PlatformInfo.Platform.VK]!!
        if (config.isConfigured()) {
            showPreviewDialog(activity, message, null, null, linkUrl, callback)
        }else{
            // Uses the same fallback, but sends only the link.
            val vkAppId = ResourceUtils.getIntegerId(activity.applicationContext, "com_vk_sdk_AppId")
            if (vkAppId != 0){
                PlatformInfo.configure(vkAppId)
                showPreviewDialog(activity, message, null, null, linkUrl, callback)
            }else{
                LogHelper.e(TAG, "shareLink the params is empty!")
                notifyCancel(activity.applicationContext, callback)
            }
        }
    }

    override fun shareText(activity: Activity, message: String?, callback: SDKCallback?) {
        this.shareWithImageAndLink(activity, message,
            null,
            null,
            null,
            callback)
    }

    override fun getTargetPackage(): String {
        return "com.vkontakte.android"
    }

    private fun showPreviewDialog(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        // The preview text is built from message and linkUrl; for example, message "Hi" with
        // linkUrl "u" shows "Hi" and then "u" on the next line.
        val content = combineMessage(message, linkUrl)
        val params = VkPreviewDialog.PreviewParams(
            content,
            imageUrl,
            imageUri,
            object : VkPreviewDialog.PreviewListener {
                // Sharing starts only after the user confirms, and the share client's callbacks
                // dismiss the dialog.
                override fun onConfirm() {
                    shareWithDialog(activity, message, imageUri, imageUrl, linkUrl, callback)
                }

                override fun onCancel() {
                    notifyCancel(activity.applicationContext, callback)
                }
            }
        )
        previewDialog = VkPreviewDialog(activity, params)
        previewDialog?.show()
    }

    private fun shareWithDialog(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        // Uses the same ShareParams layout as the other platform shares: an empty second argument,
        // then the image URL, the link and the local image URI.
        val params = ShareParams(message, "", imageUrl, linkUrl, imageUri)
        val appContext = activity.applicationContext
        shareClient.share(activity, params, object : ShareCallback<Bundle> {
            override fun onSuccess(result: Bundle?) {
                // Every outcome dismisses the preview before it notifies the caller.
                previewDialog?.dismiss()
                val infoMap = mutableMapOf<String, String>()
                val msg = ResourceUtils.getString(appContext, "r1_social_share_success")
                infoMap["msg"] = msg
                callback?.onResult(1, infoMap)
            }

            override fun onFailure(code: Int, msg: String) {
                previewDialog?.dismiss()
                notifyFailure(code, msg, callback)
            }

            override fun onCancel() {
                previewDialog?.dismiss()
                notifyCancel(appContext, callback)
            }

            // Errors go through onFailure, which dismisses the dialog again, and the params map is
            // not used.
            override fun onError(code: Int, msg: String, params: Map<*, *>) {
                previewDialog?.dismiss()
                onFailure(code, msg)
            }
        })
    }

    /**
     * Joins two optional strings with a newline and drops whichever is null or empty, so two
     * missing values give an empty string and (null, "u") gives "u".
     */
    private fun combineMessage(message: String?, linkUrl: String?): String? = when {
        message.isNullOrEmpty() && linkUrl.isNullOrEmpty() -> ""
        message.isNullOrEmpty() -> linkUrl
        linkUrl.isNullOrEmpty() -> message
        else -> "$message\n$linkUrl"
    }
}
