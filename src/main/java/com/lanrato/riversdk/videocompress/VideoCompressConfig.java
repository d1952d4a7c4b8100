/*
 * Holds a video compression setting for uploads. The constructor fixes the three levels, and the
 * setters fill the rest afterwards. toString prints every field, so it can serve as a log line.
 */
package com.lanrato.riversdk.videocompress;

/**
 * How videos the player uploads from a page are compressed.
 */
public class VideoCompressConfig {
    /**
     * The three levels are final and set only by the constructor.
     */
    private final int presetLevel;
    private final int bitRateLevel;
    private final int bitRateInMbps;
    /**
     * The limits stay 0 until setMaxDuration or setMaxSize is called.
     */
    private int maxDuration;
    private int maxSize;
    /**
     * Stays null until setLoadingColor is called, and toString then prints "null".
     */
    private String loadingColor;

    public VideoCompressConfig(int presetLevel, int bitRateLevel, int bitRateInMbps) {
        this.presetLevel = presetLevel;
        this.bitRateLevel = bitRateLevel;
        this.bitRateInMbps = bitRateInMbps;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setLoadingColor(String loadingColor) {
        this.loadingColor = loadingColor;
    }

    @Override
    public String toString() {
        return "VideoCompressConfig{preset=" + presetLevel + ", bitRateLevel=" + bitRateLevel + ", mbps=" + bitRateInMbps
                + ", maxDuration=" + maxDuration + ", maxSize=" + maxSize + ", color=" + loadingColor + "}";
    }
}
