package com.lanrato.riversdk.privacy;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.manager.GlobalSDKManager;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONObject;

/**
 * The privacy consent at the game's start. The "openRule" action hands it its config: privacy
 * fields in it (RULE_STYLE, ...) replace the stored startup ones, then the privacy popup runs at
 * the early trigger position (1). A refusal closes the game.
 */
public class PrivacyManager {
    private static final String TAG = "PrivacyManager";
    public static final int TRIGGER_EARLY = 1;
    private static final PrivacyManager INSTANCE = new PrivacyManager();

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    public void setPrivacyConfig(Context context, JSONObject config) {
        if (config != null && config.has("RULE_STYLE")) {
            GlobalSDKManager.getInstance().setSDKInitInfo(context, config);
        }
        final Activity activity = context instanceof Activity ? (Activity) context : RiverSDKApplicationProxy.getCurrentActivity();
        if (!ActivityUtils.isValid(activity)) {
            LogHelper.w(TAG, "no activity to ask for privacy consent");
            return;
        }
        GlobalSDKManager.getInstance().showPrivacyPopup(activity, TRIGGER_EARLY, new AcceptCallback() {
            @Override
            public void onAccepted() {
                LogHelper.i(TAG, "privacy accepted");
            }

            @Override
            public void onRefused() {
                LogHelper.i(TAG, "privacy refused, the game closes");
                ActivityUtils.finishAll();
            }
        });
    }
}
