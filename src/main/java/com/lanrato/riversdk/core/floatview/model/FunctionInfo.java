package com.lanrato.riversdk.core.floatview.model;

import java.util.List;

/**
 * The float view's functions as the server sends them.
 */
public class FunctionInfo {
    private String sdk_url;
    private String sdk_state;
    private List<Object> function_lists;

    public String getSdk_url() {
        return sdk_url;
    }

    /** "0" turns the float view off. */
    public String getSdk_state() {
        return sdk_state;
    }

    public List<Object> getFunction_lists() {
        return function_lists;
    }
}
