/*
 * Passes the server's privacy config to PrivacyManager. parseConfig stores whatever the inherited
 * parseJson returns for an empty key. init forwards that config when present, and execute only
 * reports success.
 */
package com.lanrato.riversdk.action2;

import android.content.Context;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.privacy.PrivacyManager;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

/**
 * SDK能力中心：隐私权限Action
 */

public class PrivacyAction extends BaseAction {
    private static final String TAG = "PrivacyAction";

    //服务器信息
    private JSONObject serverInfo;

    public PrivacyAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        // The only action in this package that returns 1 instead of 2 here.
        return 1;
    }

    @Override
    public boolean isAvailable() {
        return serverInfo != null;
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // Always reports code 1 "success", since the privacy work happens in init.
        if (callback != null) {
            callback.onFinished(1,
                    "success",
                    this,
                    trigger);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void init(Context context) {
        if (serverInfo != null) {
            PrivacyManager.getInstance().setPrivacyConfig(context, serverInfo);
        }
    }

    @Override
    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
        if (triggerInfo == null) {
            return;
        }
        //每个action的处理都是类似的,组装满足要求的数据存入内存即可
        this.serverInfo = this.parseJson("", triggerInfo);
        LogHelper.i(getTag(), "serverInfo :" + StringUtils.safeToString(serverInfo));
    }
}
