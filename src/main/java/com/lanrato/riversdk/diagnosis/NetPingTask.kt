package com.lanrato.riversdk.diagnosis

import com.lanrato.riversdk.common.log.LogHelper
import java.io.IOException

/**
 * Pings a host with the system ping, count echo requests, and reports ping's text to the
 * listener once it has ended. When ping ends with an error (an unknown or unreachable host) or
 * cannot be run at all, a failure line is reported too.
 */
class NetPingTask(private val listener: NetPingFinishedListener, private val count: Int) {

    /**
     * Runs in the calling thread and returns when the listener has the result. The second
     * argument is not used: every caller passes false.
     */
    fun ping(host: String?, flag: Boolean) {
        // No address was found for this step (for example no gateway): nothing to ping.
        if (host.isNullOrEmpty()) {
            listener.OnNetPingFinished("ping failed: no address")
            return
        }
        val log = StringBuilder()
        try {
            val process = ProcessBuilder("ping", "-c", count.toString(), host)
                .redirectErrorStream(true)
                .start()
            log.append(process.inputStream.bufferedReader().use { it.readText() })
            val exitCode = process.waitFor()
            if (exitCode != 0) {
                log.append("ping ").append(host).append(" failed: exit code ").append(exitCode)
            }
        } catch (e: IOException) {
            LogHelper.e(TAG, "ping $host: ${e.message}")
            log.append("ping ").append(host).append(" failed: ").append(e.message)
        }
        listener.OnNetPingFinished(log.toString().trimEnd())
    }

    interface NetPingFinishedListener {
        fun OnNetPingFinished(log: String)
    }

    private companion object {
        const val TAG = "NetPingTask"
    }
}
