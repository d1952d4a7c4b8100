/*
 * A set of device signals, of which each signal version uses those in its range.
 */
package com.lanrato.riversdk.signal

import com.lanrato.peninksdk.signal_providers.StabilityLevel

abstract class Signals {

    abstract fun signals(): List<Signal<*>>

    /**
     * The signals that the signal version uses and that are at the stability level or steadier, in
     * the order of signals().
     */
    fun signals(version: Int, stabilityLevel: StabilityLevel): List<Signal<*>> = signals().filter {
        it.addedInVersion <= version && (it.removedInVersion == null || version < it.removedInVersion)
                && it.stabilityLevel <= stabilityLevel
    }
}
