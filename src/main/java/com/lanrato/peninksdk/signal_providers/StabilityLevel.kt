/*
 * How steady a device signal is, from the signals that never change on a device to those that tell
 * devices apart best but may change over time. A level takes its own signals and the steadier ones.
 */
package com.lanrato.peninksdk.signal_providers

enum class StabilityLevel {
    STABLE,
    OPTIMAL,
    UNIQUE
}
