package com.lanrato.riversdk.provider;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;

/**
 * Where the float view's functions come from, and where its events go.
 */
public interface FunctionInfoProvider {
    void getFunctionList(Context context, ResponseCallback<FunctionInfo> callback);

    void reportEvent(Activity activity, String type, String text, String action);
}
