package com.lanrato.riversdk.core.firebase.model;

import java.util.List;

/**
 * The push checks' results, as the page gets them.
 */
public class DetectResultInfo {
    private List<?> detectEntityList;

    public void setDetectEntityList(List<?> detectEntityList) {
        this.detectEntityList = detectEntityList;
    }

    @Override
    public String toString() {
        return "DetectResultInfo{" + detectEntityList + "}";
    }
}
