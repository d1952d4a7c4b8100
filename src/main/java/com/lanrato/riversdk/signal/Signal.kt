/*
 * One signal of the device. Device signals (OsBuildRawData, DeviceSnapshot) are built with the
 * signal versions that use them, a stability level, a key, a display name and the value; their
 * text, toString, is what gets hashed. Risk signals (envrisk) use the no-argument constructor and
 * override getName, getVersion, getPriority and getValue.
 */
package com.lanrato.riversdk.signal

import com.lanrato.peninksdk.Fingerprinter
import com.lanrato.peninksdk.envrisk.SignalPriority
import com.lanrato.peninksdk.signal_providers.StabilityLevel

open class Signal<T>(
    /** The first signal version that uses this signal. */
    internal val addedInVersion: Int,
    /** The first signal version that no longer uses it; null while every later version does. */
    internal val removedInVersion: Int?,
    internal val stabilityLevel: StabilityLevel,
    private val key: String,
    /** The name shown to people; the key names the signal in data. */
    displayName: String,
    private val value: T?
) {
    constructor() : this(1, null, StabilityLevel.OPTIMAL, "", "", null)

    class VersionInfo(val version: Fingerprinter.Version)

    open fun getName(): String = key

    /** Risk signals only: the fingerprinter version they were computed under. */
    open fun getVersion(): VersionInfo? = null

    /** Risk signals only: the weight of the signal. */
    open fun getPriority(): SignalPriority? = null

    open fun getValue(): T? = value

    override fun toString(): String = value.toString()
}
