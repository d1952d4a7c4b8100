/*
 * Fetches the float view's function list and records its events. getFunctionList asks SdkActions
 * for the SDK parameters and turns the JSON reply into a FunctionInfo with the shared Gson
 * instance. ErrorRelay is handed the same callback, so only onSuccess is overridden here.
 * reportEvent puts the type and text in a map and sends it to the data monitor under "float_view",
 * with the action as the event name.
 */
package com.lanrato.riversdk.globalprovider;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.action.SdkActions;
import com.lanrato.riversdk.callback.ErrorRelay;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.provider.FunctionInfoProvider;
import com.lanrato.riversdk.utils.GsonHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The float view's functions from the server's get_sdk_param action.
 */
public class DefaultFunctionInfoProvider implements FunctionInfoProvider {

    @Override
    public void getFunctionList(Context context, final ResponseCallback<FunctionInfo> callback) {
        SdkActions.requestSdkParam(context, new ErrorRelay<JSONObject>(callback) {
            @Override
            public void onSuccess(int code, JSONObject data) {
                // A null reply still counts as success and is delivered with null data, without
                // parsing.
                callback.onSuccess(code, data == null ? null : GsonHolder.getGson().fromJson(data.toString(), FunctionInfo.class));
            }
        });
    }

    @Override
    public void reportEvent(Activity activity, String type, String text, String action) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("text", text);
        RiverDataMonitor.getInstance().trackEvent("float_view", action, data);
    }
}
