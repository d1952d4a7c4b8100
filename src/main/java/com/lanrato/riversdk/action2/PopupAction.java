/*
 * Shows server-configured popups through PopupManager. parseConfig keeps a non-empty "sdkPopup"
 * object tagged with its trigger mode. init hands that object, possibly null, to PopupManager
 * along with the current Activity. execute shows a popup for the trigger's action id and event,
 * and getParams adds the cached role fields to PopupManager's params.
 */
package com.lanrato.riversdk.action2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.popup.PopupManager;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK能力中心：弹窗Action
 */

public class PopupAction extends BaseAction {
    private static final String TAG = "PopupAction";
    //服务器信息
    private JSONObject popInfo;
    //角色信息
    private RoleData roleInfo;

    public PopupAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        return popInfo != null;
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // An invalid context gets code 0 "invalid activity". The Activity cast below depends on
        // this check.
        if (!isValidActivity(context)) {
            if (callback != null) {
                callback.onFinished(0,
                        "invalid activity",
                        this,
                        trigger);
            }
            return;
        }
        // The numeric action id is passed as text, so 42 becomes "42". A null trigger would fail
        // here.
        PopupManager.getInstance().showPopup(((Activity) context), String.valueOf(trigger.getTcaActionId()), trigger.getEventName(), trigger.getEventValue());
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
    public int getActionType() {
        return 9;
    }

    @Override
    public void init(Context context) {
        // Unlike the other actions, init runs whether or not config is stored, and it uses the
        // proxy's current Activity rather than the given context.
        PopupManager.getInstance().init(RiverSDKApplicationProxy.getCurrentActivity(), popInfo);
    }

    @Override
    public Bundle getParams(Object data) {
        if (data instanceof RoleData) {
            this.roleInfo = (RoleData) data;
        }
        // Role keys are written straight into the bundle from PopupManager.buildParams. With no
        // cached role, that bundle is returned unchanged.
        Bundle retBundle = PopupManager.getInstance().buildParams();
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
        try {
            //每个action的处理都是类似的,组装满足要求的数据存入内存即可
            JSONObject popInfo = this.parseJson("sdkPopup", triggerInfo);
            // A missing or empty object keeps the previous config. Example: mode 3 with
            // {"sdkPopup":{"id":7}} stores {"id":7,"triggerMode":3}.
            if (popInfo != null && popInfo.length() > 0) {
                popInfo.put("triggerMode", triggerMode);//把触发模式也加入到里面去
                this.popInfo = popInfo;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        // Logs the field, not the local from the try block.
        LogHelper.i(getTag(), "mode = " + triggerMode + " popInfo :" + StringUtils.safeToString(popInfo));

    }

    /**
     * 解析JSON
     *
     * @param key         键
     * @param triggerInfo 下发的配置信息
     */
    @Override
    protected JSONObject parseJson(String key, JSONObject triggerInfo) {
        JSONObject popInfo = null;
        // A null config or an empty key returns null at once. optJSONObject also returns null for
        // a missing key or a non-object value.
        if (triggerInfo == null || StringUtils.isEmpty(key)) {
            return popInfo;
        }
        try {
            popInfo = triggerInfo.optJSONObject(key);
        } catch (Exception e) {
            LogHelper.e(getTag(), "parseJSON e:" + e.getMessage());
        }
        return popInfo;
    }
}
