/*
 * Reads a set of device signals and hashes the ones that its signal version picks. A subclass
 * overrides one of fingerprint and hash, and one of rawData and current; each of a pair answers
 * with the other.
 */
package com.lanrato.riversdk.signal

import com.lanrato.peninksdk.signal_providers.StabilityLevel

abstract class SignalProvider<T>(private val version: Int) {

    fun version(): Int = version

    open fun fingerprint(stabilityLevel: StabilityLevel): String = hash(stabilityLevel)

    open fun hash(stabilityLevel: StabilityLevel): String = fingerprint(stabilityLevel)

    open fun rawData(): T = current()

    open fun current(): T = rawData()

    protected fun combineSignals(signals: List<Signal<*>>, stabilityLevel: StabilityLevel): String =
        signals.select(stabilityLevel)

    /**
     * The text to hash: the signals at the stability level or steadier, each as its text, joined in
     * order.
     */
    protected fun List<Signal<*>>.select(stabilityLevel: StabilityLevel): String =
        filter { it.stabilityLevel <= stabilityLevel }.joinToString("")
}
