package com.lanrato.riversdk.ability;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONObject;

/**
 * An action the server configures for an event: it reads its config, adds its parameters to the
 * check request, and runs when its trigger fires.
 */
public abstract class BaseAction {
    private final String name;
    private int weight;

    public BaseAction(String name) {
        this.name = name;
    }

    /** The stage it runs at: 1 at start, 2 after login. */
    public int getInitMode() {
        return 1;
    }

    public int getActionType() {
        return 0;
    }

    /** Its order among the actions of a stage, as the server set it: lower ones start first. */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isPersistent() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public String getTag() {
        return name;
    }

    public void init(Context context) {
    }

    public abstract void execute(Context context, Trigger trigger, ActionCallback callback);

    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
    }

    public Bundle getParams(Object data) {
        return new Bundle();
    }

    /** The object under key, the whole info for an empty key, or null. */
    protected JSONObject parseJson(String key, JSONObject triggerInfo) {
        if (triggerInfo == null || key == null || key.isEmpty()) {
            return triggerInfo;
        }
        return triggerInfo.optJSONObject(key);
    }

    protected boolean isValidActivity(Context context) {
        return context instanceof Activity && ActivityUtils.isValid((Activity) context);
    }
}
