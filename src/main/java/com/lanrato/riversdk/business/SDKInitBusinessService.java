/*
 * Business service that parses SDK init data from the incoming JSON through requestData and hands
 * it to GlobalSDKManager. prepareData fills the cache and reports success. handle parses
 * jsonConfig only when the cache is still null, then stores whatever the cache holds.
 */
package com.lanrato.riversdk.business;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.service.BusinessService;

import org.json.JSONObject;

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
    }

    @Override
    public int getPosition() {
        return 1;
    }

}
