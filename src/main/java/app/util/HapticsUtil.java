/*
 * Plays haptic feedback through the system Vibrator: waveforms described in JSON, predefined click
 * effects, support checks and cancellation. The shared instance is created lazily and takes its
 * Vibrator from the launcher's activity, so Launcher must already hold an activity before the
 * first getInstance call. Each method first checks the platform level and does nothing, or reports
 * unavailable, where the needed VibrationEffect API is missing.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import app.launcher.Launcher;

import com.lansaren.polymerizationsdk.R;
import com.lansaren.polymerizationsdk.bean.VibratorBean;

import java.util.Arrays;
import java.util.stream.LongStream;

public final class HapticsUtil {
    public static HapticsUtil instance;

    public HapticsUtil() {
        vibrator = (Vibrator) Launcher.getInstance().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static HapticsUtil getInstance() {
        if (instance == null) {
            synchronized (HapticsUtil.class) {
                instance = new HapticsUtil();

            }
        }
        return instance;
    }

    public Vibrator vibrator;

    /**
     * Logs only the first reason that support is lacking; it returns nothing and changes no state.
     */
    public void checkSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (EmulatorDetector.isEmulator()) {
                Log.d("HapticsFeelUtil", "isSupportVibrator: " + Launcher.instance.activity.getString(R.string.eyu_devices_emulator));
            } else if (!vibrator.hasVibrator()) {
                Log.d("HapticsFeelUtil", "isSupportVibrator: " + Launcher.instance.activity.getString(R.string.eyu_devices_no_vibrator));
            } else if (!vibrator.hasAmplitudeControl()) {
                Log.d("HapticsFeelUtil", "isSupportVibrator: " + Launcher.instance.activity.getString(R.string.eyu_devices_no_AmplitudeControl));
            }
        } else
            Log.d("HapticsFeelUtil", "isSupportVibrator: " + Launcher.instance.activity.getString(R.string.eyu_devices_version_min));
    }

    /**
     * Effect built by the previous playWaveform call; below API 26 it is reused instead of
     * building a new one.
     */
    public VibrationEffect lastEffect;


    /**
     * 播放波形
     *
     * @param param 波形参数
     */
    public void playWaveform(String param) {
        // The JSON must give timings in milliseconds and amplitudes of equal length, as
        // createWaveform requires.
        VibratorBean vibratorBean = GsonUtil.parseJson(param, VibratorBean.class);
        long[] timings = vibratorBean.getTimings();//震动模式，各位置均表示时长
        int[] amplitudes = vibratorBean.getAmplitudes();//震动强度
        // -1 plays the waveform once, with no repeat.
        int repeat = -1;
        VibrationEffect effect = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
        } else {
            // On API 30 and earlier the copies gain one extra slot, zero by default, for a tail
            // segment appended below.
            long[] timingsA = Arrays.copyOf(timings, timings.length + 1);
            int[] amplitudesA = Arrays.copyOf(amplitudes, amplitudes.length + 1);

            double timingsSum = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                timingsSum = LongStream.of(timings).sum();
            }
            // The tail stays zero unless the total is at least 100 ms across at least 50 segments,
            // and below API 24 the sum is 0. For example, 50 segments of 20 ms sum to 1000, so l =
            // ln(1000)*0.39-1.53 ≈ 1.164 and timingOfUnit = round(50*4*1.164) = 233 ms.
            double l = (timingsSum < 100) || ((timings.length < 50)) ? 0 : Math.log(timingsSum) * 0.39 - 1.53;
            long timingOfUnit = Math.round(timings.length * 4 * l);

            // From API 26 up, a positive tail is appended at amplitude 1; below API 26 this branch
            // is always taken but only reuses lastEffect.
            if ((timingOfUnit > 0) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                timingsA[timings.length] = timingOfUnit;
                amplitudesA[amplitudes.length] = 1;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    effect = VibrationEffect.createWaveform(timingsA, amplitudesA, repeat);
                } else {
                    effect = lastEffect;
                }
            } else {
                effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
            }
        }
        lastEffect = effect;
        // Nothing vibrates below API 26, though lastEffect was still updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(effect);
        }
    }


    /**
     * 预定义
     *
     * @param param 参数
     */
    public void playPredefined(int param) {
        // Codes 2 to 5 select predefined effects on API 29 and later; any other code or older
        // platform does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (param == 2) {//CLICK
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
            } else if (param == 3) {//DOUBLE_CLICK
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK));
            } else if (param == 4) {//HEAVY_CLICK
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
            } else if (param == 5) {//TICK
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            }
        }
    }


    /**
     * 检查震动是否可用
     */
    public boolean isVibrateAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (vibrator == null) {
                return false;
            }
            if (!vibrator.hasVibrator()) {
                return false;
            }
            // Checked last because isEmulator reads cpuinfo through a new process.
            if (EmulatorDetector.isEmulator()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 取消震动
     */
    public void cancelVibration() {
        // Returns quietly when there is no vibrator to cancel.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        vibrator.cancel();
    }

}
