/*
 * Shows an error dialog over a given activity, through one shared instance. The dialog always
 * carries the message; a button that opens a page in the browser is added only when a page address
 * is given.
 */
package com.lanrato.riversdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrato.riversdk.browser.BrowserLauncher;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.StringUtils;

/**
 * The login's error dialog: the message, and a button that opens the given page.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void showErrorDialog(final Activity activity, String msg, String btnText, final String url) {
        // A finishing or otherwise invalid activity cannot host a dialog, so the call does nothing
        // and nothing is reported.
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg);
        // With an empty or null url the dialog has no button and shows only the message.
        if (StringUtils.isNotEmpty(url)) {
            builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity and url captured at show time are used, so the page opens over
                    // the activity that showed the dialog.
                    BrowserLauncher.openUrl(activity, url);
                }
            });
        }
        builder.show();
    }
}
