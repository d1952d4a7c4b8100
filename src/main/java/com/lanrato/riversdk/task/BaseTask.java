package com.lanrato.riversdk.task;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * A report the SDK sends to the server about the device.
 */
public abstract class BaseTask {

    public abstract void reportEnvToServer(Context context, Map<String, Object> params);

    /** Puts the player's DMA type into the report's parameters. */
    public void appendDmaType(Context context, Map<String, Object> params) {
    }

    /** The data the server answered with; null when it sent none. */
    protected void handleReportData(JSONObject data) {
    }

    protected void onReportFinished(Context context) {
    }
}
