/*
 * A singleton that, at login, shows the server's agreement pages in the current activity unless
 * this uid has already agreed. Acceptance is saved as a per-uid flag in its own preferences file.
 * A refusal saves nothing, so the pages show again at the next login.
 */
package com.lanrato.riversdk.agreement;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.global.privacy.model.ProtocolRuleConfig;
import com.lanrato.riversdk.popup.AcceptCallback;
import com.lanrato.riversdk.privacy.PrivacyDialogLauncher;
import com.lanrato.riversdk.util.PrefsHelper;

import java.util.List;

/**
 * The agreement pages the server names at login: shown to an account until it agrees to them.
 */
public final class AgreementManager {
    public static final AgreementManager INSTANCE = new AgreementManager();
    private static final String TAG = "AgreementManager";
    private static final String SP_NAME = "RIVERSDK_AGREEMENT_SP_STORAGE";

    private AgreementManager() {
    }

    public void handleAgreements(final String uid, List<ProtocolRuleConfig> rules, int mode) {
        final Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
        // Three early exits: an empty rule list, no current activity, or a stored true flag under
        // "AGREED_" plus the uid, e.g. "AGREED_1001".
        if (rules.isEmpty() || activity == null
                || PrefsHelper.getBoolean(activity, SP_NAME, "AGREED_" + uid, false)) {
            return;
        }
        LogHelper.d(TAG, "handleAgreements uid=" + uid + " pages=" + rules.size());
        PrivacyDialogLauncher.show(activity, rules, mode, new AcceptCallback() {
            @Override
            public void onAccepted() {
                // Only acceptance writes the flag; onRefused just logs.
                PrefsHelper.putBoolean(activity, SP_NAME, "AGREED_" + uid, true);
            }

            @Override
            public void onRefused() {
                LogHelper.w(TAG, "agreements refused by " + uid);
            }
        });
    }
}
