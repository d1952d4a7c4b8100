/*
 * Holds the game's SDKInitListener and an Activity, registers with HelperRegistry, and passes ad
 * initialization results to the listener. The two constructors differ only in where the Activity
 * comes from.
 */
package com.lansaren.bridge.init;

import android.app.Activity;

import com.lansaren.bridge.UnityPluginUtils;

import app.util.LogUtil;

import app.bridge.HelperRegistry;

public class SDKInitHelper {

    private final String TAG = "InitHelper";
    private SDKInitListener listener;
    private Activity mActivity;

    public SDKInitHelper(SDKInitListener listener) {
        LogUtil.log(TAG, "创建 inithelper 实例");
        if (listener == null) {
            LogUtil.log(TAG, "回调监听没有实例化");
        }
        this.listener = listener;

        // The one-argument constructor gets its Activity from UnityPluginUtils, while the
        // two-argument one stores whatever the caller gives it.
        mActivity = UnityPluginUtils.getActivity();
        HelperRegistry.getInstance().addInitHelper(this);
    }

    public void onInitAdsResult(String type, int status, String message) {
        LogUtil.log(TAG, " initHelper result  : " + type + status + message);
        // Both constructors accept a null listener, so results are only logged in that case.
        if (listener != null) {
            listener.onInitAdsResult(type, status, message);
        }
    }

    public SDKInitHelper(SDKInitListener listener, Activity mActivity) {
        if (listener == null) {
            LogUtil.log(TAG, "回调监听没有实例化");
        }
        this.listener = listener;
        this.mActivity = mActivity;
        HelperRegistry.getInstance().addInitHelper(this);
    }

    public void initApplication() {

    }

}
