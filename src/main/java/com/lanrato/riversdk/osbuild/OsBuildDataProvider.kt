/*
 * Collects OS build, codec and device security data once, wraps it in OsBuildRawData, and hashes a
 * subset of its signals that depends on the version. The constructor's providers are captured only
 * by the lazy initializer, so none of them is queried until current() or hash() first reads
 * rawData. After that, every call reuses the same snapshot. hash picks the signal list from
 * version(), filters it with select by stability level and passes the result to the injected
 * Hasher.
 */
package com.lanrato.riversdk.osbuild

import com.lanrato.peninksdk.signal_providers.StabilityLevel
import com.lanrato.riversdk.deviceinfo.CodecInfoProvider
import com.lanrato.riversdk.deviceinfo.DeviceSecurityInfoProvider
import com.lanrato.riversdk.deviceinfo.OsBuildInfoProvider
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalProvider
import com.lanrato.riversdk.hash.Hasher

class OsBuildDataProvider(
    osBuildInfoProvider: OsBuildInfoProvider,
    codecInfoProvider: CodecInfoProvider?,
    deviceSecurityInfoProvider: DeviceSecurityInfoProvider,
    private val hasher: Hasher,
    version: Int
) : SignalProvider<OsBuildRawData>(version) {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still run the providers
     * only once. If a provider throws, the exception propagates and the value stays uninitialized,
     * so the next read tries again.
     */
    private val rawDataLazy: Lazy<OsBuildRawData> = lazy {
        val fingerprint = osBuildInfoProvider.fingerprint()
        val androidVersion = osBuildInfoProvider.androidVersion()
        val sdkVersion = osBuildInfoProvider.sdkVersion()
        val kernelVersion = osBuildInfoProvider.kernelVersion()
        // A null codec provider, or a null result from it, becomes an empty list, and the codecs
        // signal then renders as an empty string.
        val codecs = codecInfoProvider?.codecs().orEmpty()
        val encryptionStatus = deviceSecurityInfoProvider.encryptionStatus()
        val securityProviders = deviceSecurityInfoProvider.securityProviders()

        OsBuildRawData(
            fingerprint,
            androidVersion,
            sdkVersion,
            kernelVersion,
            codecs,
            encryptionStatus,
            securityProviders
        )
    }
    private val rawData: OsBuildRawData by rawDataLazy

    private val fingerprintSignals: List<Signal<*>>
        get() {
            return listOf(
                rawData.fingerprintSignal,
            )
        }

    /**
     * This list puts codecs last, unlike OsBuildRawData.signals(). This is the order that select
     * and the hasher receive.
     */
    private val otherSignals: List<Signal<*>>
        get() = with(rawData) {
            listOf(
                rawData.androidVersionSignal,
                rawData.sdkVersionSignal,
                rawData.kernelVersionSignal,
                rawData.encryptionSignal,
                rawData.securityProvidersSignal,
                rawData.codecsSignal
            )
        }

    override fun hash(stabilityLevel: StabilityLevel): String {
        // Version 1 hashes only the fingerprint. Version 2, and every other value such as 0 or 3,
        // uses the six non-fingerprint signals.
        val signals = when (version()) {
            1 -> fingerprintSignals
            2 -> otherSignals
            else -> otherSignals
        }

        return hasher.hash(signals.select(stabilityLevel))
    }

    override fun current(): OsBuildRawData = rawData
}
