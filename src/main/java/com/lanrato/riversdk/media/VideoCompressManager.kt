package com.lanrato.riversdk.media

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.videocompress.VideoCompressConfig

/**
 * Keeps the compression settings a page gave for the videos it uploads.
 */
object VideoCompressManager {
    @Volatile
    var config: VideoCompressConfig? = null
        private set

    fun setConfig(config: VideoCompressConfig) {
        this.config = config
        LogHelper.i("VideoCompressManager", "config $config")
    }
}
