/*
 * Business service that parses SDK init data from the incoming JSON through requestData and hands
 * it to GlobalSDKManager, and stores the cloud settings it carries (CLOUD_SETTINGS). prepareData
 * fills the cache and reports success. handle parses jsonConfig only when the cache is still null,
 * then stores whatever the cache holds.
 */
package com.lanrato.riversdk.business;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.manager.GlobalSDKUtils;
import com.lanrato.riversdk.service.BusinessService;
import com.lanrato.riversdk.settings.SpCloudSettingsStore;

import org.json.JSONObject;

import java.util.Iterator;

public class SDKInitBusinessService extends BusinessService<Object> {

    private static final String TAG = "SDKInitBusinessService";

    /**
     * Set by prepareData or, failing that, by the first handle call. Once non-null it is never
     * replaced, so later configs passed to handle are ignored.
     */
    private JSONObject cachedInitData;

    private JSONObject parseInitData(JSONObject jsonData){
        JSONObject initData = null;
        try {
            // Exceptions from requestData are caught below and turned into a null result.
            initData = requestData("",jsonData);
        } catch (Exception e) {
            initData = null;
            LogHelper.w(TAG,"parse jsonData error!!");
        }
        return initData;
    }

    @Override
    public boolean prepareData(JSONObject jsonData) {
        if (null == jsonData) return false;
        this.cachedInitData = parseInitData(jsonData);
        return this.cachedInitData != null ;
    }


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void handle(Context context, JSONObject jsonConfig,Object ext) {
        if (null == cachedInitData){
            this.cachedInitData = parseInitData(jsonConfig);
        }
        GlobalSDKManager.getInstance().setSDKInitInfo(context,cachedInitData);
        JSONObject settings = cachedInitData == null ? null : cachedInitData.optJSONObject("CLOUD_SETTINGS");
        if (settings != null) {
            new SpCloudSettingsStore().setBundle(context, toBundle(settings));
            // The app language may be one of them.
            GlobalSDKUtils.configAppLocale(context);
        }
    }

    /** The cloud settings as their readers take them: switches, numbers (as longs) and text. */
    private static Bundle toBundle(JSONObject settings) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = settings.opt(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putLong(key, ((Number) value).longValue());
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    @Override
    public int getPosition() {
        return 1;
    }

}
