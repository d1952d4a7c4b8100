/*
 * Checks that the device fingerprint and OS-build hash change only with the signals their version
 * and stability level take in. Each helper builds a fresh AndroidDeviceInfo from the Robolectric
 * application and hands it, with a Sha256Hasher and a version number, to FingerprintProvider or
 * OsBuildDataProvider. A test takes baseline hashes, changes one shadow value (Build, battery,
 * GLES), and asserts which hashes moved. One end-to-end test starts the platform server and the
 * game and compares the sent device_info with what SDKInformation read. Shadow values set in a
 * test stay in force for the rest of that test, so assertion order matters.
 */
package com.lanrato.riversdk.fingerprint;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.os.BatteryManager;
import android.os.Build;

import com.lanrato.peninksdk.signal_providers.StabilityLevel;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.deviceinfo.AndroidDeviceInfo;
import com.lanrato.riversdk.hash.Sha256Hasher;
import com.lanrato.riversdk.osbuild.OsBuildDataProvider;
import com.lanrato.riversdk.signal.Signal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import app.launcher.Launcher;
import server.PlatformServer;

import static com.lanrato.peninksdk.signal_providers.StabilityLevel.OPTIMAL;
import static com.lanrato.peninksdk.signal_providers.StabilityLevel.STABLE;
import static com.lanrato.peninksdk.signal_providers.StabilityLevel.UNIQUE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** The device's fingerprint, OS-build hash and risk signals, read from the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSignalsTest {
    /**
     * Each helper reads this context anew, so every hash sees the shadow values set just before
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startSendsTheDeviceItRead() throws Exception {
        // A fresh SDKInformation, so that the start reads this device.
        ReflectionHelpers.setStaticField(SDKInformation.class, "instance", null);
        // Clearing the launcher makes startGame build a new one, which runs the full start path.
        Launcher.instance = null;
        // Known baseband and board values let the sent checkBaseBand and checkBoard be compared to
        // fixed strings.
        ShadowBuild.setRadioVersion("baseband-7");
        ShadowBuild.setBoard("board-7");
        ComponentName activity = new ComponentName(context, "example.ExampleHostActivity");
        // Registering an activity with an intent filter is what makes checkPkgActivityIntentFilter
        // come out true below.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(activity, new IntentFilter("example.OPEN"));
        PlatformServer server = startServer(null);
        try {
            startGame(null);
            // The start sends asynchronously, so the first log entry is awaited before it is read.
            waitFor(() -> !server.getLogs().isEmpty());
            JSONObject sent = new JSONObject(server.getLogs().get(0).get("device_info"));
            // Comparing the toString forms requires the same keys, values and key order as the
            // SDK's own device info.
            assertEquals(SDKInformation.getInstance().getDeviceInfo().toString(), sent.toString());
            // The start is expected to use fingerprint version 4 and OS-build version 2, both at
            // the OPTIMAL level.
            assertEquals(fingerprint(4, OPTIMAL), sent.getString("fingerprint"));
            assertEquals(osBuildHash(2, OPTIMAL), sent.getString("osBuild"));
            // A SHA-256 digest in hex is 64 characters, here lowercase.
            assertTrue(sent.getString("fingerprint").matches("[0-9a-f]{64}"));
            assertEquals("baseband-7", sent.get("checkBaseBand"));
            assertEquals("board-7", sent.get("checkBoard"));
            // The bootloader is left unset, so the sent value must equal whatever Build reports.
            assertEquals(Build.BOOTLOADER, sent.get("checkBootloader"));
            assertEquals(true, sent.get("checkPkgActivityIntentFilter"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running for later
            // tests.
            server.stop();
        }
    }

    @Test
    public void osBuildHashTakesTheBuildFingerprintInVersion1AndTheOthersAfter() {
        // Baselines are taken before any shadow value changes.
        String version1 = osBuildHash(1, OPTIMAL);
        String version2 = osBuildHash(2, OPTIMAL);
        String stable = osBuildHash(1, STABLE);
        // Same inputs must give the same hash, or the inequality checks below would prove nothing.
        assertEquals(version1, osBuildHash(1, OPTIMAL));
        ShadowBuild.setFingerprint("other/build/fingerprint");
        // Build fingerprint feeds version 1 only; version 2 stays the same on the next line.
        assertNotEquals(version1, osBuildHash(1, OPTIMAL));
        assertEquals(version2, osBuildHash(2, OPTIMAL));
        // Every OS-build signal is OPTIMAL, so the STABLE level hashes none of them.
        assertEquals(stable, osBuildHash(1, STABLE));
        // The release version feeds version 2, so changing it moves that hash.
        ShadowBuild.setVersionRelease("99");
        assertNotEquals(version2, osBuildHash(2, OPTIMAL));
    }

    @Test
    public void fingerprintTakesTheSignalsOfItsVersionAndStabilityLevel() {
        String version1 = fingerprint(1, OPTIMAL);
        String version2 = fingerprint(2, OPTIMAL);
        String optimal = fingerprint(4, OPTIMAL);
        String unique = fingerprint(4, UNIQUE);
        // Versions 2 and 3 take the same signals, so their hashes match.
        assertEquals(version2, fingerprint(3, OPTIMAL));
        assertNotEquals(version2, optimal);
        // rawData exposes the signal lists that each version and level would hash.
        DeviceSnapshot snapshot = provider(4).rawData();
        assertEquals("[manufacturerName, modelName, totalRAM, totalInternalStorageSpace, sensors]", names(snapshot.signals(1, STABLE)));
        assertEquals("[manufacturerName, modelName, totalRAM, totalInternalStorageSpace, procCpuInfoV2, sensors, inputDevices, "
                + "cameraList, glesVersion, abiType, coresCount]", names(snapshot.signals(4, OPTIMAL)));
        // The battery's full charge is a UNIQUE signal.
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // Capacity and charge counter are set so the battery's full charge changes; OPTIMAL stays
        // equal, UNIQUE moves.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        assertEquals(optimal, fingerprint(4, OPTIMAL));
        assertNotEquals(unique, fingerprint(4, UNIQUE));
        // The GLES version is read from version 2 on.
        ConfigurationInfo gles = new ConfigurationInfo();
        // Any GLES version other than the default is enough to change a hash that reads it.
        gles.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // Version 1 does not read GLES, so its hash is unchanged; version 2 is.
        assertEquals(version1, fingerprint(1, OPTIMAL));
        assertNotEquals(version2, fingerprint(2, OPTIMAL));
        // The model name is part of version 1, so changing it moves that hash.
        ShadowBuild.setModel("other model");
        assertNotEquals(version1, fingerprint(1, OPTIMAL));
    }

    /**
     * The same AndroidDeviceInfo object fills all three provider slots.
     */
    private String osBuildHash(int version, StabilityLevel level) {
        AndroidDeviceInfo device = new AndroidDeviceInfo(context);
        return new OsBuildDataProvider(device, device, device, new Sha256Hasher(), version).hash(level);
    }

    private String fingerprint(int version, StabilityLevel level) {
        return provider(version).fingerprint(level);
    }

    /**
     * One AndroidDeviceInfo serves as all eight data sources of the provider.
     */
    private FingerprintProvider provider(int version) {
        AndroidDeviceInfo device = new AndroidDeviceInfo(context);
        return new FingerprintProvider(device, device, device, device, device, device, device, device,
                new Sha256Hasher(), version);
    }

    /**
     * List.toString gives the "[a, b]" form that the assertions compare against.
     */
    private static String names(List<Signal<?>> signals) {
        return signals.stream().map(Signal::getName).collect(Collectors.toList()).toString();
    }
}
