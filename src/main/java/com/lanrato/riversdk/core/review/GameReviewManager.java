/*
 * Holds one process-wide review config and decides when to show the rating dialog.
 * checkShowReviewDialog matches a reported game event against the config's events. On the first
 * match it stores a "shown" flag through PrefsHelper and shows the dialog, so later events are
 * ignored while that flag stays set. The dialog's confirm button runs rate and its second button
 * runs feedback, and each step tracks an app_score event. setSDKReviewConfig has to run first:
 * until then the other methods return early or show the empty dialog.
 */
package com.lanrato.riversdk.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.review.view.DialogParams;
import com.lanrato.riversdk.core.score.rate.SamsungRateHandler;
import com.lanrato.riversdk.core.score.view.GameFeedbackSucDialog;
import com.lanrato.riversdk.tracking.EventData;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rating and review dialog. Its config (from the "appScore" or "popupScore" action) has the
 * dialog's texts and the game events ("events", each an "event" and an optional "value") after
 * which the dialog asks once. Rating opens the store (the Samsung store through its rating
 * handlers); feedback opens the feedback page ("feedbackUrl") and thanks the player.
 */
public class GameReviewManager {
    private static final String TAG = "GameReviewManager";
    private static final String SP_FILE = "RIVERSDK_REVIEW_SP";
    private static final String KEY_SHOWN = "review_shown";
    private static final GameReviewManager INSTANCE = new GameReviewManager();

    /**
     * Replaced only by a non-null config and never cleared.
     */
    private JSONObject reviewConfig;
    /**
     * Opens the feedback page. Without it, feedback skips the page but still shows the thanks
     * dialog.
     */
    private ReviewDialogListener reviewDialogListener;

    public interface ReviewDialogListener {
        void openBrowserWithSession(Activity activity, String url);
    }

    public static GameReviewManager getInstance() {
        return INSTANCE;
    }

    public void setSDKReviewConfig(Context context, JSONObject config) {
        if (config != null) {
            reviewConfig = config;
        }
    }

    public void setReviewDialogListener(ReviewDialogListener listener) {
        reviewDialogListener = listener;
    }

    /** What the review adds to the SDK's requests: whether it asked already; null without a config. */
    public Bundle getSDKReviewConfigParams() {
        if (reviewConfig == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // Read through the application context, so no activity is needed. It uses the same key
        // that checkShowReviewDialog sets.
        boolean shown = PrefsHelper.getBoolean(RiverSDKApplicationProxy.getContext(), SP_FILE, KEY_SHOWN, false);
        bundle.putString("reviewShown", shown ? "1" : "0");
        return bundle;
    }

    /** Asks for the review once, after the first configured event the game reports. */
    public void checkShowReviewDialog(Activity activity, String subEvent, String value) {
        if (reviewConfig == null || !ActivityUtils.isValid(activity)
                || PrefsHelper.getBoolean(activity, SP_FILE, KEY_SHOWN, false)) {
            return;
        }
        // Example: with events [{"event":"level_up","value":"10"},{"event":"login"}], subEvent
        // "level_up" and value "10" match the first entry, but value "9" does not. subEvent
        // "login" matches with any value, because that entry's value is empty.
        JSONArray events = reviewConfig.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            // optString gives "" for a missing value, which the check below treats as matching any
            // value. A null entry never matches.
            String eventValue = event == null ? "" : event.optString("value");
            if (event != null && event.optString("event").equals(subEvent)
                    && (eventValue.isEmpty() || eventValue.equals(value))) {
                // The flag is saved before the dialog shows, so a player who closes it without
                // choosing is still not asked again.
                PrefsHelper.putBoolean(activity, SP_FILE, KEY_SHOWN, true);
                tcaShowReviewDialog(activity, subEvent, value);
                return;
            }
        }
    }

    /**
     * Shows the dialog directly, with no event match, and neither reads nor sets the shown flag.
     */
    public void tcaShowReviewDialog(final Activity activity, String eventName, String eventValue) {
        LogHelper.i(TAG, "review for " + eventName + " " + eventValue);
        if (reviewConfig == null) {
            // Without a config there are no texts, so a message dialog with an empty text is shown
            // instead.
            DialogDispatcher.INSTANCE.showReviewEmptyDialog(activity, "");
            return;
        }
        RiverDataMonitor.getInstance().trackEvent("app_score", "show");
        DialogParams params = new DialogParams();
        params.title = reviewConfig.optString("title");
        params.content = reviewConfig.optString("content");
        params.confirmText = reviewConfig.optString("confirmText");
        params.onConfirm = new Runnable() {
            @Override
            public void run() {
                rate(activity);
            }
        };
        params.cancelText = reviewConfig.optString("feedbackText");
        params.onCancel = new Runnable() {
            @Override
            public void run() {
                feedback(activity);
            }
        };
        DialogDispatcher.INSTANCE.showGameReviewDialog(activity, params);
    }

    private void rate(Activity activity) {
        RiverDataMonitor.getInstance().trackEvent("app_score", "rate");
        // The Samsung path returns before the thanks dialog. Its handler tries the in-app rating
        // first and then the store page.
        if (SDKInformation.getInstance().getPlatform() == PlatformInfo.Platform.SAMSUNG) {
            new SamsungRateHandler(new EventData("app_score", "samsung_rate")).rate(activity);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            LogHelper.e(TAG, "no store to rate in: " + e.getMessage());
        }
        DialogDispatcher.INSTANCE.showReviewResultDialog(activity, reviewConfig.optString("thanksText"));
    }

    private void feedback(Activity activity) {
        RiverDataMonitor.getInstance().trackEvent("app_score", "feedback");
        String url = reviewConfig.optString("feedbackUrl");
        // An empty feedbackUrl or a missing listener skips the page, but the thanks dialog below
        // is shown either way.
        if (!url.isEmpty() && reviewDialogListener != null) {
            reviewDialogListener.openBrowserWithSession(activity, url);
        }
        GameFeedbackSucDialog dialog = new GameFeedbackSucDialog(activity);
        dialog.setMsg(reviewConfig.optString("feedbackTip"));
        dialog.showDialog();
    }
}
