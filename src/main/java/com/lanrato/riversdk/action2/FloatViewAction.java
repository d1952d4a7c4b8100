/*
 * Shows the SDK float view from server config. parseConfig stores the "riverSdk" object and any
 * RoleData. init needs both of these, finds an Activity and asks FloatViewManager to set up and
 * show the view. execute only reports success, so the view comes from init and not from a trigger.
 * getParams builds the common SDK bundle plus the role fields.
 */
package com.lanrato.riversdk.action2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.action.SdkActions;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

/**
 * SDK能力中心：SDK浮标Action
 */

public class FloatViewAction extends BaseAction {

    private static final String TAG = "FloatViewAction";

    //服务器信息
    private JSONObject functionInfo;
    //角色信息
    private RoleData roleInfo;

    public FloatViewAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        // Only the config is checked. A missing role still reports available, but init then does
        // nothing.
        return functionInfo != null;
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // No UI work happens here: code 1 "success" is reported whenever a callback is given.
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
        // Needs both config and role, so calling init before parseConfig or before a role arrives
        // does nothing.
        if (functionInfo != null && roleInfo != null) {
            Activity curActivity = null;
            if (context instanceof Activity) {
                curActivity = (Activity) context;
            } else {
                // A non-Activity context, such as an Application, falls back to the proxy's
                // current Activity. If that Activity is invalid, init returns silently.
                curActivity = RiverSDKApplicationProxy.getCurrentActivity();
            }
            if (!ActivityUtils.isActivityValid(curActivity)) {
                return;
            }
            // The manager is set up with the application context before the view is attached to
            // the Activity.
            FloatViewManager.getInstance().init(curActivity.getApplicationContext());
            FloatViewManager.getInstance().saveInfoAndShow(curActivity, roleInfo, functionInfo);
        }
    }

    @Override
    public Bundle getParams(Object data) {
        if (data instanceof RoleData) {
            this.roleInfo = (RoleData) data;
        }
        // Starts from SdkActions.buildCommonBundle and adds role keys only when a role has been
        // cached.
        Bundle retBundle = SdkActions.buildCommonBundle();
        RoleData role = this.roleInfo;
        if (role != null) {
            String roleId = role.getRoleId();
            String areaNumber = role.getServerId();
            String roleLevel = role.getRoleLevel();
            String roleName = role.getRoleName();
            String castelLevel = role.getCastleLevel();
            String vipLevel = role.getVipLevel();
            String curDiamond = role.getDiamonds();

            retBundle.putString("roleId", roleId);
            retBundle.putString("roleLevel", roleLevel);
            retBundle.putString("serverId", areaNumber);
            retBundle.putString("roleName", roleName);

            retBundle.putString("castleLevel", castelLevel);
            retBundle.putString("vipLevel", vipLevel);
            retBundle.putString("diamonds", curDiamond);
        }
        return retBundle;
    }

    @Override
    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
        if (triggerInfo == null) {
            return;
        }
        if (data instanceof RoleData) {
            this.roleInfo = (RoleData) data;
        }

        //每个action的处理都是类似的,组装满足要求的数据存入内存即可
        this.functionInfo = this.parseJson("riverSdk", triggerInfo);
        LogHelper.i(getTag(), "functionInfo :" + StringUtils.safeToString(functionInfo));
    }
}
