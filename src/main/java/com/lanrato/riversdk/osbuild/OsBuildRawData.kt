/*
 * An immutable snapshot of OS build data that exposes each field as a Signal. Each Signal carries
 * a key, a display name, a stability level and the raw value. Every signal getter builds a new
 * anonymous Signal on each read and overrides toString to give the string form of its value.
 * List-valued fields are flattened by concatenation. signals() returns all seven signals, while
 * OsBuildDataProvider builds its own subsets by version.
 */
package com.lanrato.riversdk.osbuild

import com.lanrato.peninksdk.signal_providers.StabilityLevel
import com.lanrato.riversdk.deviceinfo.CodecInfo
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.Signals

/**
 * As a data class, its equals and hashCode cover all seven fields, and the two lists are compared
 * element by element through List.equals.
 */
data class OsBuildRawData(
    val fingerprint: String,
    val androidVersion: String,
    val sdkVersion: String,
    val kernelVersion: String,
    val codecList: List<CodecInfo>,
    val encryptionStatus: String,
    val securityProvidersData: List<Pair<String, String>>
) : Signals() {

    /**
     * Lists every signal regardless of version, with codecs placed before encryption.
     * OsBuildDataProvider builds its own lists instead of using this one.
     */
    override fun signals(): List<Signal<*>> = listOf(
        fingerprintSignal,
        androidVersionSignal,
        sdkVersionSignal,
        kernelVersionSignal,
        codecsSignal,
        encryptionSignal,
        securityProvidersSignal
    )

    // Fingerprint is only used by signal version 1; the others start at version 2.
    val fingerprintSignal: Signal<String>
        get() = object : Signal<String>(
            1,
            2,
            StabilityLevel.OPTIMAL,
            "fingerprint",
            "Fingerprint",
            fingerprint
        ) {
            // Returns the raw fingerprint unchanged; the other single-string signals below do the
            // same with their own field.
            override fun toString(): String = fingerprint
        }

    /**
     * Like every signal after the fingerprint, this one passes null as its second version
     * argument, where the fingerprint passes 2.
     */
    val androidVersionSignal: Signal<String>
        get() = object : Signal<String>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "androidVersion",
            "Android version",
            androidVersion
        ) {
            override fun toString(): String = androidVersion
        }

    val sdkVersionSignal: Signal<String>
        get() = object : Signal<String>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "sdkVersion",
            "SDK version",
            sdkVersion
        ) {
            override fun toString(): String = sdkVersion
        }

    val kernelVersionSignal: Signal<String>
        get() = object : Signal<String>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "kernelVersion",
            "Kernel version",
            kernelVersion
        ) {
            override fun toString(): String = kernelVersion
        }

    val codecsSignal: Signal<List<CodecInfo>>
        get() = object : Signal<List<CodecInfo>>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "codecsList",
            "Codecs list",
            codecList
        ) {
            // For each codec, appends its name and then each of its profiles, with no separator.
            // For example, codec "x" with profiles 1 and 2 followed by codec "y" with none gives
            // "x12y". An empty codec list gives an empty string.
            override fun toString(): String {
                val target = StringBuilder()
                codecList.forEach { codec ->
                    target.apply {
                        append(codec.codecName())
                        codec.profiles().forEach { profile -> append(profile) }
                    }
                }
                return target.toString()
            }
        }

    val encryptionSignal: Signal<String>
        get() = object : Signal<String>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "encryptionStatus",
            "Encryption status",
            encryptionStatus
        ) {
            override fun toString(): String = encryptionStatus
        }

    /**
     * The value is a list of (provider, version) pairs taken as they are from
     * securityProvidersData.
     */
    val securityProvidersSignal: Signal<List<Pair<String, String>>>
        get() = object : Signal<List<Pair<String, String>>>(
            2,
            null,
            StabilityLevel.OPTIMAL,
            "securityProviders",
            "Security providers",
            securityProvidersData
        ) {
            // Appends the provider name and then the version for each pair, in list order and with
            // no separator. For example, [("P","1.0"),("Q","2")] gives "P1.0Q2", and an empty list
            // gives an empty string.
            override fun toString(): String {
                val target = StringBuilder()
                securityProvidersData.forEach { (provider, version) ->
                    target.apply {
                        append(provider)
                        append(version)
                    }
                }
                return target.toString()
            }
        }

}
