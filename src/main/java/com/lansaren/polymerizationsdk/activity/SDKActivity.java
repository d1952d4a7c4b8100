/*
 * Forwards each lifecycle callback of a host Activity to the RiverSDKApi singleton, and sends
 * onPause and onResume to IronSource as well. onCreate first sets up the shared Launcher singleton
 * with the activity. onDestroy clears the static SdkBootstrap, HelperRegistry and HapticsUtil
 * instances after the RiverSDKApi call.
 */
package com.lansaren.polymerizationsdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.ironsource.mediationsdk.IronSource;

import app.bridge.HelperRegistry;
import app.bridge.SdkBootstrap;
import app.launcher.Launcher;
import app.util.HapticsUtil;

/** @noinspection unused*/
public class SDKActivity implements ISDKActivity {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The two int codes and the intent are passed through unchanged; nothing here inspects
        // them.
        RiverSDKApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity) {
        // Launcher.instance is created once and kept across onCreate calls, so a later activity
        // overwrites launcher.activity and init runs again on the same object.
        if (Launcher.instance == null) {
            Launcher.instance = new Launcher();
        }
        // Any exception from init is swallowed so that RiverSDKApi still receives onCreate below;
        // the launcher keeps the activity reference even when init fails.
        try {
            Launcher launcher = Launcher.instance;
            launcher.activity = activity;
            launcher.init();
        } catch (Exception ignored) {
        }
        RiverSDKApi.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // RiverSDKApi is told first, before the static singletons below are dropped.
        RiverSDKApi.getInstance().onDestroy(activity);
        SdkBootstrap.getInstance();
        if (SdkBootstrap.instance != null) {
            SdkBootstrap.instance = null;
        }
        // walks the registered entries without acting on them
        for (Object entry : HelperRegistry.getInstance().helpers) {
        }
        if (HelperRegistry.instance != null) {
            HelperRegistry.instance = null;
        }
        // The vibrator field is nulled on the live instance before the static reference is
        // cleared, so code still holding that object no longer reaches the vibrator.
        HapticsUtil haptics = HapticsUtil.getInstance();
        haptics.vibrator = null;
        HapticsUtil.instance = null;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        RiverSDKApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        RiverSDKApi.getInstance().onPause(activity);
        // IronSource is paused after RiverSDKApi; onResume uses the same order.
        IronSource.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        RiverSDKApi.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        RiverSDKApi.getInstance().onResume(activity);
        IronSource.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        RiverSDKApi.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        RiverSDKApi.getInstance().onStop(activity);
    }
}
