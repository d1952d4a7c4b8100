package com.lanrato.riversdk.videocache

import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import java.io.File

/**
 * The videos pages cached on the device, in the app's cache folder "video".
 */
object VideoCacheManager {
    fun cacheDir(context: Context): File = File(context.cacheDir, "video")

    fun clearCache(context: Context) {
        val deleted = cacheDir(context).deleteRecursively()
        LogHelper.i("VideoCacheManager", "video cache cleared: $deleted")
    }
}
