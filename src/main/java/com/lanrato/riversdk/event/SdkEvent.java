package com.lanrato.riversdk.event;

import android.app.Activity;

import java.util.Map;

/**
 * The result a login, logout or account switch ended with, as the bus carries it.
 */
public class SdkEvent {
    private final int resultCode;
    private final String msg;
    private final Map<String, String> params;
    private Activity activity;

    public SdkEvent(int resultCode, String msg, Map<String, String> params) {
        this.resultCode = resultCode;
        this.msg = msg;
        this.params = params;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** The activity it happened in, or null. */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
