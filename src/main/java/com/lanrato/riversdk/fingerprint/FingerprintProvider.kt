/*
 * Builds a device fingerprint by gathering hardware and OS readings from eight info providers into
 * one DeviceSnapshot, then hashing a subset of its signals that depends on the version. The
 * snapshot is gathered once, on the first call to fingerprint or rawData, and reused afterwards,
 * so later changes on the device are not seen. The version given to the SignalProvider base
 * chooses the signals. combineSignals, with the stability level, turns them into the input that
 * the Hasher consumes.
 */
package com.lanrato.riversdk.fingerprint

import com.lanrato.peninksdk.signal_providers.StabilityLevel
import com.lanrato.riversdk.deviceinfo.BatteryInfoProvider
import com.lanrato.riversdk.deviceinfo.CameraInfoProvider
import com.lanrato.riversdk.deviceinfo.CpuInfoProvider
import com.lanrato.riversdk.deviceinfo.GpuInfoProvider
import com.lanrato.riversdk.deviceinfo.InputDeviceDataSource
import com.lanrato.riversdk.deviceinfo.MemInfoProvider
import com.lanrato.riversdk.deviceinfo.OsBuildInfoProvider
import com.lanrato.riversdk.deviceinfo.SensorsDataSource
import com.lanrato.riversdk.hash.Hasher
import com.lanrato.riversdk.signal.Signal
import com.lanrato.riversdk.signal.SignalProvider

class FingerprintProvider(
    cpuInfoProvider: CpuInfoProvider,
    memInfoProvider: MemInfoProvider,
    osBuildInfoProvider: OsBuildInfoProvider,
    sensorsDataSource: SensorsDataSource,
    inputDeviceDataSource: InputDeviceDataSource,
    batteryInfoProvider: BatteryInfoProvider,
    cameraInfoProvider: CameraInfoProvider,
    gpuInfoProvider: GpuInfoProvider,
    private val hasher: Hasher,
    version: Int
) : SignalProvider<DeviceSnapshot>(version) {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still query the
     * providers only once. The constructor parameters live only inside this lambda, not as fields.
     */
    private val lazySnapshot = lazy {
        DeviceSnapshot(
            osBuildInfoProvider.manufacturerName(), osBuildInfoProvider.modelName(),
            memInfoProvider.totalRAM(), memInfoProvider.totalInternalStorageSpace(),
            cpuInfoProvider.cpuInfo(), cpuInfoProvider.cpuInfoV2(),
            sensorsDataSource.sensors(), inputDeviceDataSource.inputDeviceData(),
            batteryInfoProvider.batteryHealth(),
            batteryInfoProvider.batteryTotalCapacity(),
            cameraInfoProvider.cameraInfo(),
            gpuInfoProvider.glesVersion(),
            cpuInfoProvider.abiType(),
            cpuInfoProvider.coresCount()
        )
    }

    private val snapshot: DeviceSnapshot
        get() = lazySnapshot.value

    /**
     * Signal set for version 1: identity, memory, CPU, sensor and input-device readings only.
     * Changing this list or its order changes every version 1 fingerprint.
     */
    private fun baseSignals(): List<Signal<*>> = listOf(
        snapshot.manufacturerName(), snapshot.modelName(),
        snapshot.totalRAM(), snapshot.totalInternalStorageSpace(),
        snapshot.procCpuInfo(), snapshot.sensors(), snapshot.inputDevices()
    )

    /**
     * A superset of baseSignals with the same leading order, adding battery, camera, GLES, ABI and
     * core-count readings for versions 2 and 3.
     */
    private fun extendedSignals(): List<Signal<*>> = listOf(
        snapshot.manufacturerName(), snapshot.modelName(),
        snapshot.totalRAM(), snapshot.totalInternalStorageSpace(),
        snapshot.procCpuInfo(), snapshot.sensors(), snapshot.inputDevices(),
        snapshot.batteryHealth(), snapshot.batteryFullCapacity(), snapshot.cameraList(), snapshot.glesVersion(),
        snapshot.abiType(), snapshot.coresCount()
    )

    /**
     * Picks the signal list by version: 1 uses baseSignals, 2 or 3 use extendedSignals, and any
     * other value, for example 4, lets the snapshot choose its own signals from the version and
     * stability level.
     */
    override fun fingerprint(stabilityLevel: StabilityLevel): String {
        val signalsToHash = when (version()) {
            1 -> baseSignals()
            2, 3 -> extendedSignals()
            else -> snapshot.signals(version(), stabilityLevel)
        }
        return hasher.hash(combineSignals(signalsToHash, stabilityLevel))
    }

    override fun rawData(): DeviceSnapshot = this.snapshot
}
