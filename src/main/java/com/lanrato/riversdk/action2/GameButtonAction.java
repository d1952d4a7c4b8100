/*
 * Drives the in-game button from server config. parseConfig keeps a non-empty "gameButton" object
 * tagged with its trigger mode. init passes it to GameButtonManager, and execute shows the button
 * once the context passes the activity check. This action reports itself as persistent.
 */
package com.lanrato.riversdk.action2;

import android.content.Context;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.role.RoleData;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK能力中心：游戏内按钮Action
 */

public class GameButtonAction extends BaseAction {
    private static final String TAG = "GameButtonAction";

    //服务器下发的游戏内按钮信息
    private JSONObject gameButtonInfo;
    //角色信息
    private RoleData roleInfo;

    public GameButtonAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        return gameButtonInfo != null;
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // Reports code 0 "invalid activity" and returns before showing anything. Otherwise code 1
        // follows showGameButton.
        if (!isValidActivity(context)) {
            if (callback != null) {
                callback.onFinished(0,
                        "invalid activity",
                        this,
                        trigger);
            }
            return;
        }
        GameButtonManager.getInstance().showGameButton(context);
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
    public boolean isPersistent() {
        return true;
    }

    @Override
    public void init(Context context) {
        if (gameButtonInfo != null) {
            // Runs only when config is stored, so parseConfig must come first.
            GameButtonManager.getInstance().init(context, 1, gameButtonInfo);
        }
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
            JSONObject gameButtonInfo = this.parseJson("gameButton", triggerInfo);
            // A null or empty result keeps any earlier config. Example: mode 1 with {"k":"v"}
            // found under "gameButton" stores {"k":"v","triggerMode":1}.
            if (gameButtonInfo != null &&gameButtonInfo.length() > 0) {
                gameButtonInfo.put("triggerMode", triggerMode);//把触发模式也加入到里面
                this.gameButtonInfo = gameButtonInfo;
            }
        } catch (JSONException e) {
            LogHelper.w(getTag(), "parseJSON error:" + e.getLocalizedMessage());
        }

        // Logs the field, which may still hold an earlier config.
        LogHelper.i(getTag(), "mode = " + triggerMode + " gameBtnInfo:" + StringUtils.safeToString(gameButtonInfo));
    }
}
