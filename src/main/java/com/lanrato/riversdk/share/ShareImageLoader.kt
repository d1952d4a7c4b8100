package com.lanrato.riversdk.share

import android.app.Activity
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.util.TaskExecutor
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Turns a page's share image (base64 data or a URL) into a content Uri (the app's FileProvider,
 * authority <package>.fileprovider) that the apps a share goes to can read.
 */
object ShareImageLoader {
    private const val TAG = "ShareImageLoader"
    private val client by lazy { OkHttpClient() }

    interface OnLoadFinishListener {
        /** The image's Uri, or null when there is none or it could not be had. */
        fun onFinish(imageUri: Uri?)
    }

    fun loadImage(activity: Activity, base64: String?, url: String?, listener: OnLoadFinishListener) {
        TaskExecutor.getInstance().execute {
            val uri = try {
                when {
                    !base64.isNullOrEmpty() -> save(activity, Base64.decode(base64.substringAfter(","), Base64.DEFAULT))
                    !url.isNullOrEmpty() -> client.newCall(Request.Builder().url(url).build()).execute().use {
                        if (it.isSuccessful) save(activity, it.body!!.bytes()) else null
                    }
                    else -> null
                }
            } catch (e: Exception) {
                LogHelper.w(TAG, "share image not loaded: $e")
                null
            }
            activity.runOnUiThread { listener.onFinish(uri) }
        }
    }

    private fun save(activity: Activity, bytes: ByteArray): Uri {
        val file = File(activity.cacheDir, "share_image")
        file.writeBytes(bytes)
        return FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    }
}
