/*
 * Builds a vertical list inside a plain Dialog: one button per string in a resource array, then a
 * cancel button. Every choice closes the dialog first and then reports to data.callback through
 * finish, which puts msg and socialType into a new map. A platform button hands the share to
 * ShareManager and reports its result when ShareManager calls back.
 */
package com.lanrato.riversdk.global.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.share.ShareManager;
import com.lanrato.riversdk.sharepanel.SharePanelData;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the player pick one of the configured share platforms (g1_sdk_third_share_type_array),
 * shares there and tells the panel's callback; cancel tells it too.
 */
public class SharePanelDialog extends Dialog {
    private final Activity activity;
    private final SharePanelData data;

    public SharePanelDialog(Activity activity, SharePanelData data) {
        super(activity);
        this.activity = activity;
        this.data = data;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        int arrayId = ResourceUtils.getArrayId(activity, "g1_sdk_third_share_type_array");
        // An array id of 0 counts as no array, and the panel then shows only the cancel button.
        String[] types = arrayId == 0 ? new String[0] : activity.getResources().getStringArray(arrayId);
        for (final String type : types) {
            // Each array string is both the button label and the type passed to
            // SocialType.toSocialType and reported as socialType.
            panel.addView(button(type, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    share(type);
                }
            }));
        }
        panel.addView(button(activity.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports -1 with an empty socialType, which sets it apart from any
                // platform's result.
                finish(-1, "cancel", "");
            }
        }));
        setContentView(panel);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void share(final String type) {
        ShareManager.getInstance().share(activity, SocialType.toSocialType(type), data.text, data.link, data.imageUri,
                data.imageUrl, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        // A null params map is reported as an empty msg, and the status code goes
                        // on exactly as ShareManager gave it.
                        finish(statusCode, params == null ? "" : params.get("msg"), type);
                    }
                });
    }

    private void finish(int code, String msg, String socialType) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        result.put("socialType", socialType);
        data.callback.finish(code, result);
    }
}
