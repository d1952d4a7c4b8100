/*
 * Pairs a timings array with an amplitudes array for vibration; unlike the other beans it is not
 * Serializable.
 */
package com.lansaren.polymerizationsdk.bean;

import java.util.Arrays;

public class VibratorBean {
    private long[] timings;
    private int[] amplitudes;

    /**
     * Both arrays are stored by reference with no length check. The getters return those same
     * arrays, so edits made by a caller change this bean.
     */
    public VibratorBean(long[] timings, int[] amplitudes) {
        this.timings = timings;
        this.amplitudes = amplitudes;
    }

    public int[] getAmplitudes() {
        return amplitudes;
    }

    public long[] getTimings() {
        return timings;
    }

    @Override
    public String toString() {
        // Arrays.toString gives [0, 100] for timings {0, 100}, and null for a null array.
        return "VibratorBean{" +
                "timings=" + Arrays.toString(timings) +
                ", amplitudes=" + Arrays.toString(amplitudes) +
                '}';
    }
}
