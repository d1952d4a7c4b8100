/*
 * Base of the SDK's shares (the system sheet, Naver, VK). Each share answers the caller's
 * SDKCallback with 1 and a "msg" on success; a failure passes the failure's code on, a cancel
 * answers -1.
 */
package com.lanrato.riversdk.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.callback.SDKCallback
import com.lanrato.riversdk.shareclient.ShareClient

abstract class SocialShare {

    /**
     * The platform's share client; the shares that hand their content to a platform's app set it.
     */
    protected lateinit var shareClient: ShareClient

    abstract fun shareWithImageAndLink(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    )

    abstract fun sharePhoto(activity: Activity, message: String?, imageUri: Uri?, callback: SDKCallback?)

    abstract fun shareLink(activity: Activity, message: String?, linkUrl: String?, callback: SDKCallback?)

    abstract fun shareText(activity: Activity, message: String?, callback: SDKCallback?)

    /**
     * The package of the app the share goes to.
     */
    abstract fun getTargetPackage(): String

    protected fun notifyFailure(code: Int, msg: String, callback: SDKCallback?) {
        callback?.onResult(code, mutableMapOf("msg" to msg))
    }

    protected fun notifyCancel(context: Context, callback: SDKCallback?) {
        callback?.onResult(-1, mutableMapOf("msg" to ResourceUtils.getString(context, "r1_user_cancel")))
    }

    /**
     * The target app is not installed: opens its page in the store app, or else on the web.
     */
    protected fun fallbackShare(activity: Activity) {
        LogHelper.i("SocialShare", "fallbackShare to the store page of " + getTargetPackage())
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getTargetPackage())))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getTargetPackage())))
        }
    }
}
