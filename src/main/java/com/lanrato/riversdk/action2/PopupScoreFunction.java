/*
 * A post-login action that keeps the config found under its tag and hands it to GameReviewManager
 * in init. When its trigger fires it asks GameReviewManager to show the rating dialog with the
 * trigger's event name and value.
 */
package com.lanrato.riversdk.action2;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;

import org.json.JSONObject;

/**
 * SDK能力中心：弹窗评分Action. Its trigger asks for the rating at once, with the "popupScore"
 * config's texts.
 */
public class PopupScoreFunction extends BaseAction {
    private JSONObject scoreInfo;

    public PopupScoreFunction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    @Override
    public boolean isAvailable() {
        // False until parseConfig has stored a non-empty object.
        return scoreInfo != null;
    }

    @Override
    public void init(Context context) {
        // Passes whatever parseConfig last stored.
        GameReviewManager.getInstance().setSDKReviewConfig(context, scoreInfo);
    }

    @Override
    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
        JSONObject config = parseJson(getTag(), triggerInfo);
        if (config != null && config.length() > 0) {
            scoreInfo = config;
        }
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // The cast below needs an Activity; a non-Activity or invalid one reports 0 "invalid
        // activity".
        if (!isValidActivity(context)) {
            if (callback != null) {
                callback.onFinished(0, "invalid activity", this, trigger);
            }
            return;
        }
        GameReviewManager.getInstance().tcaShowReviewDialog((Activity) context, trigger.getEventName(), trigger.getEventValue());
        if (callback != null) {
            // Success means the dialog was requested, not that the player rated.
            callback.onFinished(1, "success", this, trigger);
        }
    }
}
