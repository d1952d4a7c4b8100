/*
 * Reads the device for the device signals through Android's APIs. Every call reads again.
 */
package com.lanrato.riversdk.deviceinfo

import android.app.ActivityManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.input.InputManager
import android.media.MediaCodecList
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.lanrato.riversdk.common.log.LogHelper
import java.io.File
import java.io.IOException
import java.security.Security

/**
 * Every interface is served from the single context passed in; system services are looked up
 * inside each method rather than held.
 */
class AndroidDeviceInfo(private val context: Context) : CpuInfoProvider, MemInfoProvider, OsBuildInfoProvider,
    SensorsDataSource, InputDeviceDataSource, BatteryInfoProvider, CameraInfoProvider, GpuInfoProvider,
    CodecInfoProvider, DeviceSecurityInfoProvider {

    /**
     * Looked up again on each access, as a getter, not stored in a field.
     */
    private val activityManager: ActivityManager
        get() = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Merges the per-processor blocks into one map in order, so a key repeated across cores keeps
     * the value from the last block.
     */
    override fun cpuInfo(): Map<String, String> = cpuInfoV2().fold(LinkedHashMap()) { all, block -> all.apply { putAll(block) } }

    /** "cpu MHz" is left out: it follows the clock and changes from one read to the next. */
    override fun cpuInfoV2(): List<Map<String, String>> {
        // Starts with one empty block so the first lines have a map to fill.
        val blocks = mutableListOf<MutableMap<String, String>>(LinkedHashMap())
        try {
            File("/proc/cpuinfo").forEachLine { line ->
                val parts = line.split(':', limit = 2)
                if (line.isBlank()) {
                    // Blank lines end a block; a run of them opens only one new map because an
                    // empty current block is reused.
                    if (blocks.last().isNotEmpty()) blocks.add(LinkedHashMap())
                } else if (parts.size == 2 && parts[0].trim() != "cpu MHz") {
                    blocks.last()[parts[0].trim()] = parts[1].trim()
                }
            }
        } catch (e: IOException) {
            // On a read error the blocks gathered so far are still returned.
            LogHelper.w("AndroidDeviceInfo", "cannot read /proc/cpuinfo: " + e.message)
        }
        // Drops the empty map left open after the last blank line.
        return blocks.filter { it.isNotEmpty() }
    }

    /**
     * The first ABI is the device's preferred one; an empty string when the list is empty.
     */
    override fun abiType(): String = Build.SUPPORTED_ABIS.firstOrNull().orEmpty()

    override fun coresCount(): Int = Runtime.getRuntime().availableProcessors()

    /**
     * totalMem is in bytes, filled in by getMemoryInfo on the new MemoryInfo.
     */
    override fun totalRAM(): Long = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }.totalMem

    override fun totalInternalStorageSpace(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    override fun manufacturerName(): String = Build.MANUFACTURER

    override fun modelName(): String = Build.MODEL

    override fun fingerprint(): String = Build.FINGERPRINT

    override fun androidVersion(): String = Build.VERSION.RELEASE

    override fun sdkVersion(): String = Build.VERSION.SDK_INT.toString()

    override fun kernelVersion(): String = System.getProperty("os.version").orEmpty()

    override fun sensors(): List<Pair<String, String>> =
        (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getSensorList(Sensor.TYPE_ALL)
            .map { it.name to it.vendor }

    override fun inputDeviceData(): List<Pair<String, String>> {
        val manager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
        // mapNotNull drops ids whose device is gone by the time getInputDevice is asked; the
        // vendor id goes out as decimal text.
        return manager.inputDeviceIds.toList().mapNotNull { manager.getInputDevice(it) }.map { it.name to it.vendorId.toString() }
    }

    /**
     * A null receiver registers nothing and only returns the last sticky battery intent; when
     * there is none, the health is reported as unknown.
     */
    override fun batteryHealth(): Int =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
            ?: BatteryManager.BATTERY_HEALTH_UNKNOWN

    /** The charge left, scaled by the percent of the full charge that it is. */
    override fun batteryTotalCapacity(): Long {
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val percent = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val charge = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
        // CHARGE_COUNTER is in microampere-hours; 2,000,000 at 50 percent gives 4,000,000 for a
        // full charge. Either value missing or zero gives 0, and 100L keeps the product in Long
        // range.
        return if (percent > 0 && charge > 0) charge * 100L / percent else 0
    }

    override fun cameraInfo(): List<Triple<String, Int?, Int?>> {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        return manager.cameraIdList.map { id ->
            val camera = manager.getCameraCharacteristics(id)
            // Lens facing and sensor orientation are nullable because a camera may not report
            // them.
            Triple(id, camera.get(CameraCharacteristics.LENS_FACING), camera.get(CameraCharacteristics.SENSOR_ORIENTATION))
        }
    }

    override fun glesVersion(): String = activityManager.deviceConfigurationInfo.glEsVersion

    /**
     * Each codec lists the profiles of all its MIME types in one flat list, so the same profile
     * number can appear more than once.
     */
    override fun codecs(): List<CodecInfo> = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.map { codec ->
        CodecInfo(codec.name, codec.supportedTypes.flatMap { type ->
            codec.getCapabilitiesForType(type).profileLevels.map { it.profile }
        })
    }

    /**
     * The status constant as its decimal number.
     */
    override fun encryptionStatus(): String =
        (context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).storageEncryptionStatus.toString()

    @Suppress("DEPRECATION")
    override fun securityProviders(): List<Pair<String, String>> =
        Security.getProviders().map { it.name to it.version.toString() }
}
