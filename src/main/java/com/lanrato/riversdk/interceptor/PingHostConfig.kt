package com.lanrato.riversdk.interceptor

import com.lanrato.riversdk.core.model.SDKInformation

/**
 * The hosts that the ping diagnosis pings first: PING_HOSTS in riversdk_config.properties, a
 * comma-separated list (none when the setting is absent).
 */
object PingHostConfig {
    private const val KEY = "PING_HOSTS"

    fun getPingHosts(): List<String> {
        val hosts = SDKInformation.getInstance().gameConfig.getStringData(KEY) ?: return emptyList()
        return hosts.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }
}
