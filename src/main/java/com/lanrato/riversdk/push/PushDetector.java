/*
 * Runs four push checks on an activity's app and opens the settings screen for a failed one.
 * detect builds one entry per check, in a fixed order. In each entry, true means the check passes.
 * operate takes one of the same type strings that detect puts in its entries, opens the matching
 * screen, and reports back through the callback.
 */
package com.lanrato.riversdk.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.firebase.model.DetectResultInfo.DetectEntity;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.notice.NoticePermissionUtil;
import com.lanrato.riversdk.storage.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The runtime checks that decide whether a push reaches the player, and the guide steps that
 * open the settings screen where the player mends a failed check.
 */
public final class PushDetector {
    /**
     * The only instance; the private constructor keeps it that way.
     */
    public static final PushDetector INSTANCE = new PushDetector();
    /**
     * These strings name the checks in detect's entries and are the types that operate accepts.
     */
    static final String NOTICE_PERMISSION = "notice_permission";
    static final String NOTICE_CHANNEL = "notice_channel";
    static final String BACKGROUND_RESTRICTED = "background_restricted";
    static final String PUSH_TOKEN = "push_token";

    private PushDetector() {
    }

    public List<DetectEntity> detect(Activity activity) {
        Context context = activity.getApplicationContext();
        List<DetectEntity> list = new ArrayList<>();
        list.add(new DetectEntity(NOTICE_PERMISSION, NoticePermissionUtil.isEnabled(context)));
        // Starts as passing, so a device below Android O, or one with no channels, counts as
        // passing.
        boolean channelsOn = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            for (NotificationChannel channel : manager.getNotificationChannels()) {
                // A single channel set to IMPORTANCE_NONE turns the whole check false.
                channelsOn &= channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
        }
        list.add(new DetectEntity(NOTICE_CHANNEL, channelsOn));
        // Below Android P the restriction can't be queried here, so it counts as not restricted.
        boolean restricted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
        // Inverted so that true means passing, like the other entries.
        list.add(new DetectEntity(BACKGROUND_RESTRICTED, !restricted));
        // Passes only when a stored Firebase token is non-empty.
        list.add(new DetectEntity(PUSH_TOKEN, !StorageHelper.getInstance().getFirebaseToken(context).isEmpty()));
        return list;
    }

    /** Opens the screen for the check's type and records the step: 1, or 0 for a type with no screen. */
    public void operate(String operateType, Activity activity, SDKCallback callback) {
        // Both notice checks are mended on the same notification settings screen.
        if (NOTICE_PERMISSION.equals(operateType) || NOTICE_CHANNEL.equals(operateType)) {
            NoticePermissionUtil.openNoticeSettings(activity);
        } else if (BACKGROUND_RESTRICTED.equals(operateType)) {
            // Opens this app's details screen in system settings, addressed by a package: Uri.
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        } else {
            // An unknown type opens nothing, is not tracked, and reports 0.
            callback.onResult(0, null);
            return;
        }
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("type", operateType);
        // The push_guide event is recorded only after a screen was actually opened.
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "push_guide", eventMap);
        callback.onResult(1, null);
    }
}
