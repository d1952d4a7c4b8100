/*
 * Connects the server's app rating config to GameReviewManager. parseConfig takes the "appScore"
 * object from the trigger config, adds the trigger mode and keeps it. init hands that config to
 * the review manager and registers a browser listener. execute shows the rating dialog for a
 * trigger, and getParams merges the review params with the cached role. Until parseConfig stores a
 * non-empty config, isAvailable stays false and init does nothing.
 */
package com.lanrato.riversdk.action2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK能力中心：应用评分Action
 */

public class AppScoreAction extends BaseAction {

    private static final String TAG = "AppScoreAction";
    //服务器信息
    private JSONObject scoreInfo;
    //角色信息
    private RoleData roleInfo;

    public AppScoreAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    @Override
    public int getActionType() {
        return 5;
    }
    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        PlatformInfo.Platform curPlatform = SDKInformation.getInstance().getPlatform();
        // Both must hold: a stored config and a Google Play or ONE store platform. Any other
        // platform reports unavailable even when config is present.
        return scoreInfo != null && (curPlatform == PlatformInfo.Platform.GOOGLEPLAY || curPlatform == PlatformInfo.Platform.ONESTORE);
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // Reports code 0 with "invalid activity" and returns. The Activity cast below relies on
        // this check having accepted the context.
        if (!isValidActivity(context)) {
            if (callback != null) {
                callback.onFinished(0,
                        "invalid activity",
                        this,
                        trigger);
            }
            return;
        }
        //显示评分弹窗
        GameReviewManager.getInstance().tcaShowReviewDialog(((Activity) context), trigger.getEventName(), trigger.getEventValue());
        if (callback != null) {
            // Code 1 is reported as soon as tcaShowReviewDialog returns.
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
        if (scoreInfo != null) {
            GameReviewManager.getInstance().setSDKReviewConfig(context, scoreInfo);
            // Links from the review dialog pass through SessionUrlBuilder.buildSessionUrl before
            // BrowserLauncher opens them.
            GameReviewManager.getInstance().setReviewDialogListener(new GameReviewManager.ReviewDialogListener() {
                @Override
                public void openBrowserWithSession(Activity activity, String url) {
                    BrowserLauncher.openUrl(activity, SessionUrlBuilder.buildSessionUrl(url));
                }
            });
        }
    }

    @Override
    public Bundle getParams(Object data) {
        if (data instanceof RoleData) {
            this.roleInfo = (RoleData) data;
        }

        // Falls back to an empty Bundle when the review manager has no params, so role keys can
        // always be added.
        Bundle retBundle = GameReviewManager.getInstance().getSDKReviewConfigParams();
        if (retBundle == null) {
            retBundle = new Bundle();
        }
        RoleData role = this.roleInfo;
        // With no role ever cached, only the review params are returned. Otherwise the seven role
        // fields are written, nulls included, and they replace any review keys with the same
        // names.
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
            JSONObject scoreInfo = this.parseJson("appScore", triggerInfo);
            // A missing or empty object keeps the earlier config. Example: mode 2 with
            // {"appScore":{"x":1}} stores {"x":1,"triggerMode":2}.
            if (scoreInfo != null && scoreInfo.length() > 0) {
                scoreInfo.put("triggerMode", triggerMode);//把触发模式也加入到里面去
                this.scoreInfo = scoreInfo;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        // The local ended with the try block, so this logs the field, which may still hold an
        // earlier config.
        LogHelper.i(getTag(), "mode = " + triggerMode + " scoreInfo:" + StringUtils.safeToString(scoreInfo));
    }

    /**
     * 解析JSON
     * @param key           键
     * @param triggerInfo   下发的配置信息
     */
    @Override
    protected JSONObject parseJson(String key, JSONObject triggerInfo) {
        JSONObject scoreInfo = null;
        // Returns null for a null config or an empty key. optJSONObject also yields null for a
        // missing key or a non-object value such as {"appScore":"x"}.
        if (triggerInfo == null || StringUtils.isEmpty(key)) {
            return scoreInfo;
        }
        try {
            scoreInfo = triggerInfo.optJSONObject(key);
        } catch (Exception e) {
            LogHelper.e(getTag(), "parseJSON e:" + e.getMessage());
        }
        return scoreInfo;
    }
}
