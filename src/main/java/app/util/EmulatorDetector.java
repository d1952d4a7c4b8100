/*
 * Guesses whether the app runs in an emulator with three checks in turn, returning true at the
 * first one that fires. The first uses build properties and whether a light sensor exists, the
 * second CPU vendor strings in /proc/cpuinfo, and the third known emulator device files.
 * Launcher.instance must already hold a context. Each call starts a new process, so frequent
 * callers pay that cost every time.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import app.launcher.Launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public final class EmulatorDetector {

    /**
     * 判断当前设备是否为模拟器
     */
    public static boolean isEmulator() {
        Context context = Launcher.instance.activity;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A device with no default light sensor counts as an emulator on that test alone.
        boolean isEmulator = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        String fingerprint = Build.FINGERPRINT;
        if (isEmulator
                || fingerprint.startsWith("generic")
                || fingerprint.toLowerCase().contains("vbox")
                || fingerprint.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }
        String cmd = "/system/bin/cat /proc/cpuinfo";
        String cpuInfo = "";
        Process process = null;
        try {
            String[] split = cmd.split(" ");
            ProcessBuilder processBuilder = new ProcessBuilder(split);
            process = processBuilder.start();
            // Lines are joined without separators and lowercased, so the later substring checks
            // search one continuous lowercase string.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            StringBuffer sb = new StringBuffer();
            String line;
            while (null != (line = bufferedReader.readLine())) {
                sb.append(line);
            }
            bufferedReader.close();
            cpuInfo = sb.toString().toLowerCase();
        } catch (IOException e) {
            // 读取失败时按空的CPU信息继续检测
        } finally {
            // Ends the process and closes its streams, whether or not the read worked.
            if (process != null) {
                process.destroy();
            }
        }
        // x86架构的CPU视为模拟器
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        // Reached only when no vendor string matched; any one existing pipe path is enough to
        // return true.
        for (String pipe : qemuPipes) {
            File qemuFile = new File(pipe);
            if (qemuFile.exists()) {
                LogUtil.log("Result:", "Find pipes!");
                return true;
            }
        }
        LogUtil.log("Result:", "Not Find pipes!");

        return false;
    }

    public static final String[] qemuPipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};


}
