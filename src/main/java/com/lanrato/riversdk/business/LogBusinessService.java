/*
 * Business service that parses incoming JSON into log data through requestData under the "SDK_LOG"
 * key, then sends it through ServiceSender as a Bundle. prepareData parses ahead of time and
 * reports whether it succeeded. handle reuses that cached result, and parses jsonConfig itself
 * only when nothing is cached yet.
 */
package com.lanrato.riversdk.business;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.logging.BundleBuilder;
import com.lanrato.riversdk.logging.ServiceSender;
import com.lanrato.riversdk.service.BusinessService;

import org.json.JSONObject;

public class LogBusinessService extends BusinessService<Object> {

    private static final String TAG = "LogBusinessService";

    private JSONObject cachedLogData;

    /**
     * Any exception from requestData is logged and gives null, so callers only ever see a result
     * or null.
     */
    private JSONObject parseLogData(JSONObject jsonData){
        JSONObject result = null;
        try {
            result = requestData("SDK_LOG",jsonData);
            return result;
        } catch (Exception e) {
            LogHelper.w(TAG,"parse jsonData error!!");
        }
        return result;
    }

    @Override
    public boolean prepareData(JSONObject jsonData) {
        if (null == jsonData) return false;
        this.cachedLogData = parseLogData(jsonData);
        return this.cachedLogData != null ;
    }

    @Override
    public Bundle getBundle() {
        return BundleBuilder.build("");
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void handle(Context context, JSONObject jsonConfig,Object ext) {
        if (null == cachedLogData){
            // Once cachedLogData is non-null it is never parsed again, so later jsonConfig values
            // are ignored.
            this.cachedLogData = parseLogData(jsonConfig);
        }
        ServiceSender.send(context,BundleBuilder.build(cachedLogData));
    }

    @Override
    public int getPosition() {
        return 1;
    }

}
