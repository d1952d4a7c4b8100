/*
 * Walks the protocol pages recursively by index: each page's confirm opens the next one, so the
 * callback hears onAccepted once, after the last confirm, while a cancel on any page ends the
 * chain with onRefused and shows no further pages.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.privacy.model.ProtocolRuleConfig;
import com.lanrato.riversdk.popup.AcceptCallback;

import java.util.List;

/**
 * Shows the server-configured protocol pages one after another. The player accepts when every
 * page is agreed (at once for an empty list) and refuses when one page is left.
 */
public final class PrivacyDialogLauncher {
    private static final String TAG = "PrivacyDialogLauncher";

    private PrivacyDialogLauncher() {
    }

    public static void show(Activity activity, List<ProtocolRuleConfig> rules, int mode, AcceptCallback callback) {
        LogHelper.d(TAG, "show " + rules.size() + " protocol pages, mode " + mode);
        showFrom(activity, rules, 0, callback);
    }

    private static void showFrom(final Activity activity, final List<ProtocolRuleConfig> rules, final int index,
                                 final AcceptCallback callback) {
        // Past the end means every page was confirmed; with an empty list this fires on the very
        // first call, before any dialog is shown.
        if (index >= rules.size()) {
            callback.onAccepted();
            return;
        }
        new GlobalWebPrivacyDialog(activity, new ClickListener() {
            @Override
            public void onConfirm() {
                // The next page opens only from this confirm, so pages appear strictly one at a
                // time in list order.
                showFrom(activity, rules, index + 1, callback);
            }

            @Override
            public void onCancel() {
                callback.onRefused();
            }
        }, rules.get(index).getProtocolUrl()).show();
    }
}
