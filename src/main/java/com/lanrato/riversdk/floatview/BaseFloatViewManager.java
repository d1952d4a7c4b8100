package com.lanrato.riversdk.floatview;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.role.RoleData;

import org.json.JSONObject;

/**
 * The floating ball over the game: shown after login with the functions the server gives.
 */
public abstract class BaseFloatViewManager {
    protected RoleData roleData;

    /** True when this device may not show the float view. */
    public boolean isRestricted() {
        return false;
    }

    public abstract void init(Context context);

    public abstract void show(Activity activity);

    public abstract void saveInfoAndShow(Activity activity, RoleData roleData, JSONObject jsonFunctionInfo);

    public abstract void hide(Activity activity);

    public abstract void destroy();
}
