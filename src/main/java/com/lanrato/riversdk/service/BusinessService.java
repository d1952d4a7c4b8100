package com.lanrato.riversdk.service;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service fed by the server's startup config. Its bundle joins the startup request; the
 * reply's data then goes to prepareData and handle, services with a lower position first.
 */
public abstract class BusinessService<T> {

    /**
     * The part of data under key, or data itself for an empty key; throws when the part is
     * missing or not an object.
     */
    protected JSONObject requestData(String key, JSONObject data) throws JSONException {
        return key == null || key.isEmpty() ? data : data.getJSONObject(key);
    }

    public abstract boolean prepareData(JSONObject data);

    /** What this service adds to the startup request; nothing by default. */
    public Bundle getBundle() {
        return new Bundle();
    }

    public abstract String getName();

    public abstract void handle(Context context, JSONObject jsonConfig, T ext);

    public int getPosition() {
        return 0;
    }
}
