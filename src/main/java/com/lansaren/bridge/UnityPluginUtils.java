package com.lansaren.bridge;

import android.app.Activity;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/** Gives the bridge helpers the game's current activity. */
public class UnityPluginUtils {

    public static Activity getActivity() {
        return RiverSDKApplicationProxy.getCurrentActivity();
    }
}
