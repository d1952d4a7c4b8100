/*
 * The device readings behind the fingerprint, taken once by FingerprintProvider. Each reading is
 * given as a Signal with the signal versions that use it and its stability level; its text is the
 * reading's toString. Versions 1 to 3 read /proc/cpuinfo as one map, later versions per processor.
 */
package com.lanrato.riversdk.fingerprint

import com.lanrato.peninksdk.signal_providers.StabilityLevel
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.Signals

class DeviceSnapshot(
    private val manufacturerName: String,
    private val modelName: String,
    private val totalRAM: Long,
    private val totalInternalStorageSpace: Long,
    private val cpuInfo: Map<String, String>,
    private val cpuInfoV2: List<Map<String, String>>,
    private val sensors: List<Pair<String, String>>,
    private val inputDeviceData: List<Pair<String, String>>,
    private val batteryHealth: Int,
    private val batteryTotalCapacity: Long,
    private val cameraInfo: List<Triple<String, Int?, Int?>>,
    private val glesVersion: String,
    private val abiType: String,
    private val coresCount: Int
) : Signals() {

    override fun signals(): List<Signal<*>> = listOf(
        manufacturerName(), modelName(), totalRAM(), totalInternalStorageSpace(), procCpuInfo(), procCpuInfoV2(),
        sensors(), inputDevices(), batteryHealth(), batteryFullCapacity(), cameraList(), glesVersion(),
        abiType(), coresCount()
    )

    fun manufacturerName() =
        Signal(1, null, StabilityLevel.STABLE, "manufacturerName", "Manufacturer name", manufacturerName)

    fun modelName() = Signal(1, null, StabilityLevel.STABLE, "modelName", "Model name", modelName)

    fun totalRAM() = Signal(1, null, StabilityLevel.STABLE, "totalRAM", "Total RAM", totalRAM)

    fun totalInternalStorageSpace() = Signal(
        1, null, StabilityLevel.STABLE, "totalInternalStorageSpace", "Total internal storage space",
        totalInternalStorageSpace
    )

    fun procCpuInfo() = Signal(1, 4, StabilityLevel.OPTIMAL, "procCpuInfo", "/proc/cpuinfo", cpuInfo)

    private fun procCpuInfoV2() =
        Signal(4, null, StabilityLevel.OPTIMAL, "procCpuInfoV2", "/proc/cpuinfo per processor", cpuInfoV2)

    fun sensors() = Signal(1, null, StabilityLevel.STABLE, "sensors", "Sensors", sensors)

    // Devices such as keyboards come and go.
    fun inputDevices() = Signal(1, null, StabilityLevel.OPTIMAL, "inputDevices", "Input devices", inputDeviceData)

    // The battery's health and full charge change as it ages.
    fun batteryHealth() = Signal(2, null, StabilityLevel.UNIQUE, "batteryHealth", "Battery health", batteryHealth)

    fun batteryFullCapacity() = Signal(
        2, null, StabilityLevel.UNIQUE, "batteryFullCapacity", "Battery full capacity", batteryTotalCapacity
    )

    fun cameraList() = Signal(2, null, StabilityLevel.STABLE, "cameraList", "Camera list", cameraInfo)

    fun glesVersion() = Signal(2, null, StabilityLevel.STABLE, "glesVersion", "GLES version", glesVersion)

    fun abiType() = Signal(2, null, StabilityLevel.STABLE, "abiType", "ABI type", abiType)

    fun coresCount() = Signal(2, null, StabilityLevel.STABLE, "coresCount", "Cores count", coresCount)
}
