/*
 * A post-login action (init mode 2) that keeps the config found under its tag and counts as
 * available only while it holds one. show() uses up that config once, opens its "url" through
 * PopupManager and reports the close to a FinishListener. execute shows it with no listener and
 * reports success at once.
 */
package com.lanrato.riversdk.action;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.ability.BaseAction;
import com.lanrato.riversdk.callback.ActionCallback;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.popup.PopupManager;

import org.json.JSONObject;

/**
 * The popup of the deeplink the game was opened with: its page ("url" of the "deeplinkPopup"
 * config) shows before the other actions of the role's stage, which go on once it closes.
 */
public class DeeplinkPopupAction extends BaseAction {
    /**
     * Set by parseConfig and cleared by show; null means nothing left to show and makes
     * isAvailable false.
     */
    private JSONObject popupData;

    public interface FinishListener {
        void onFinished(int statusCode, String msg);
    }

    public DeeplinkPopupAction(String name) {
        super(name);
    }

    @Override
    public int getInitMode() {
        return 2;
    }

    public boolean hasPopupData() {
        return popupData != null;
    }

    @Override
    public boolean isAvailable() {
        return hasPopupData();
    }

    @Override
    public void parseConfig(int triggerMode, JSONObject triggerInfo, Object data) {
        // Takes the object under this action's tag; a missing or empty object leaves any earlier
        // popupData as it was.
        JSONObject config = parseJson(getTag(), triggerInfo);
        if (config != null && config.length() > 0) {
            popupData = config;
        }
    }

    @Override
    public void execute(Context context, Trigger trigger, ActionCallback callback) {
        // Does not wait for the page: the callback hears 1 "success" as soon as the show is
        // requested.
        show(context, null);
        if (callback != null) {
            callback.onFinished(1, "success", this, trigger);
        }
    }

    /** Shows the page once; the listener hears when it closes. */
    public void show(Context context, final FinishListener listener) {
        // Falls back to the current activity when the given context is not an Activity.
        Activity activity = context instanceof Activity ? (Activity) context : RiverSDKApplicationProxy.getCurrentActivity();
        if (!isValidActivity(activity)) {
            if (listener != null) {
                listener.onFinished(0, "invalid activity");
            }
            return;
        }
        String url = popupData.optString("url");
        // Cleared before the page opens, so the popup shows only once and isAvailable turns false.
        popupData = null;
        PopupManager.getInstance().show(activity, url, getTag(), "deeplink", "", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Reached only when PopupManager runs the close runnable; an invalid activity
                    // reports 0 "invalid activity" instead.
                    listener.onFinished(1, "closed");
                }
            }
        });
    }
}
