/*
 * Default privacy-dialog strategy that always requires the dialog and builds a new
 * GlobalPrivacyDialog on each call, passing the caller's click listener straight through.
 */
package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.login.view.GlobalPrivacyDialog;
import com.lanrato.riversdk.callback.ClickListener;

public class DefaultPrivacyDialogProvider extends PrivayDialogProvider {
    @Override
    public boolean isDialogRequired() {
        return true;
    }

    @Override
    public BaseDialog createDialog(Activity activity, ClickListener clickListener) {
        return new GlobalPrivacyDialog(activity, clickListener);
    }
}
