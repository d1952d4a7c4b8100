package com.lanrato.riversdk.core.firebase.model;

import com.lanrato.riversdk.utils.GsonHolder;

import java.util.List;

/**
 * The push checks' results as the web page gets them: one entry per check, its type and its
 * status (1 fine, 0 the player must act).
 */
public class DetectResultInfo {
    private List<DetectEntity> detectEntityList;

    public void setDetectEntityList(List<DetectEntity> detectEntityList) {
        this.detectEntityList = detectEntityList;
    }

    @Override
    public String toString() {
        return GsonHolder.getGson().toJson(this);
    }

    public static class DetectEntity {
        private final String type;
        private final int status;

        public DetectEntity(String type, boolean ok) {
            this.type = type;
            this.status = ok ? 1 : 0;
        }
    }
}
