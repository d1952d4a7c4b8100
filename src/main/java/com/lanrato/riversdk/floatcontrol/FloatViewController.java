package com.lanrato.riversdk.floatcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The overlay permission of the float view.
 */
public class FloatViewController {
    private final Context context;

    public FloatViewController(Context context) {
        this.context = context;
    }

    /** Opens the system page where the player allows drawing over other apps. */
    public void applyPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        activity.startActivity(intent);
    }
}
