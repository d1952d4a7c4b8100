/*
 * What the device signals read from the device, one interface per part of it. AndroidDeviceInfo
 * reads them all through Android's APIs.
 */
package com.lanrato.riversdk.deviceinfo

interface CpuInfoProvider {
    /** The "key: value" lines of /proc/cpuinfo, a repeated key keeping its last value. */
    fun cpuInfo(): Map<String, String>

    /** The "key: value" lines of /proc/cpuinfo, one map per block (one per processor). */
    fun cpuInfoV2(): List<Map<String, String>>

    fun abiType(): String

    fun coresCount(): Int
}

interface MemInfoProvider {
    fun totalRAM(): Long

    fun totalInternalStorageSpace(): Long
}

interface OsBuildInfoProvider {
    fun manufacturerName(): String

    fun modelName(): String

    fun fingerprint(): String

    fun androidVersion(): String

    fun sdkVersion(): String

    fun kernelVersion(): String
}

interface SensorsDataSource {
    /** Each sensor's name and vendor. */
    fun sensors(): List<Pair<String, String>>
}

interface InputDeviceDataSource {
    /** Each input device's name and vendor id. */
    fun inputDeviceData(): List<Pair<String, String>>
}

interface BatteryInfoProvider {
    /** One of BatteryManager's BATTERY_HEALTH_* values. */
    fun batteryHealth(): Int

    /** The charge of the full battery in microampere-hours; 0 when the device does not tell. */
    fun batteryTotalCapacity(): Long
}

interface CameraInfoProvider {
    /** Each camera's id, lens facing and sensor orientation. */
    fun cameraInfo(): List<Triple<String, Int?, Int?>>
}

interface GpuInfoProvider {
    fun glesVersion(): String
}

interface CodecInfoProvider {
    fun codecs(): List<CodecInfo>?
}

interface DeviceSecurityInfoProvider {
    fun encryptionStatus(): String

    /** Each security provider's name and version. */
    fun securityProviders(): List<Pair<String, String>>
}

/** A media codec and the profiles it supports. */
data class CodecInfo(private val name: String, private val profiles: List<Int>) {
    fun codecName(): String = name

    fun profiles(): List<Int> = profiles
}
