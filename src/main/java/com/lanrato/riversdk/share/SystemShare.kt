/*
 * Shares through Android's system chooser with an ACTION_SEND intent and needs no platform client
 * or configuration. Each method builds the intent, checks that some installed activity can handle
 * it, starts the chooser and at once reports result code 1 with a localized success message. When
 * nothing resolves, it logs and reports a cancellation through the base class. Success therefore
 * means the chooser was shown, not that the user finished a share.
 */
package com.lanrato.riversdk.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.callback.SDKCallback

class SystemShare: SocialShare() {
    companion object {
        const val TAG = "SystemSimpleShare"
    }

    override fun shareWithImageAndLink(
        activity: Activity,
        message: String?,
        imageUri: Uri?,
        imageUrl: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // A non-empty link goes on its own line after the message; for example, message "Hi" and
        // link "u" give the text "Hi", a newline, then "u".
        if (linkUrl?.isNotEmpty() == true) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, listOfNotNull(message, linkUrl).joinToString("\n"))
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        }
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type = "image/*"
        }
        // The message doubles as the chooser's title.
        val chooser = Intent.createChooser(shareIntent, message)
        // Resolution is checked on the inner intent, so the branch depends on whether any app
        // accepts this content type.
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooser)
            val infoMap = mutableMapOf<String, String>()
            val msg = ResourceUtils.getString(activity.applicationContext,"r1_social_share_success")
            infoMap["msg"] = msg
            callback?.onResult(1, infoMap)
        }else{
            val msg = "shareDefault the params is empty!"
            LogHelper.e(TAG, msg)
            // When no handler exists, the outcome is reported as a cancel rather than a failure.
            notifyCancel(activity.applicationContext, callback)
        }
    }

    /**
     * Behaves like shareWithImageAndLink without a link, so the message is sent as it is.
     */
    override fun sharePhoto(activity: Activity, message: String?, imageUri: Uri?, callback: SDKCallback?) {
        LogHelper.e(TAG, "sharePhoto")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        if (imageUri != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type = "image/*"
        }
        val chooser = Intent.createChooser(shareIntent, message)
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooser)
            val infoMap = mutableMapOf<String, String>()
            val msg = ResourceUtils.getString(activity.applicationContext,"r1_social_share_success")
            infoMap["msg"] = msg
            callback?.onResult(1, infoMap)
        }else{
            val msg = "shareDefault the params is empty!"
            LogHelper.e(TAG, msg)
            notifyCancel(activity.applicationContext, callback)
        }
    }

    override fun shareLink(
        activity: Activity,
        message: String?,
        linkUrl: String?,
        callback: SDKCallback?
    ) {
        LogHelper.e(TAG, "shareLink, message: $message, url: $linkUrl")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // Unlike shareWithImageAndLink, this joins the link after a newline without first checking
        // whether it is empty; a missing message or link is left out.
        shareIntent.putExtra(Intent.EXTRA_TEXT, listOfNotNull(message, linkUrl).joinToString("\n"))
        val chooser = Intent.createChooser(shareIntent, message)
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(chooser)
            val infoMap = mutableMapOf<String, String>()
            val msg = ResourceUtils.getString(activity.applicationContext,"r1_social_share_success")
            infoMap["msg"] = msg
            callback?.onResult(1, infoMap)
        }else{
            val msg = "shareDefault the params is empty!"
            LogHelper.e(TAG, msg)
            notifyCancel(activity.applicationContext, callback)
        }
    }

    override fun shareText(activity: Activity, message: String?, callback: SDKCallback?) {
        this.shareWithImageAndLink(activity, message,
            null,
            null,
            null,
            callback)
    }

    /**
     * An empty package means no particular app is targeted.
     */
    override fun getTargetPackage(): String{
        return ""
    }
}
