package com.lanrato.riversdk.customdialog;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.commondialog.DialogDispatcher;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.link.LinkAction;
import com.lanrato.riversdk.util.PrefsHelper;

/**
 * The server's rule for custom dialogs (0: none shown) and how their links open.
 */
public class CustomDialogManager {
    private static final String SP_FILE = "RIVERSDK_CUSTOM_DIALOG";
    private static final CustomDialogManager INSTANCE = new CustomDialogManager();
    private volatile LinkAction linkAction;

    public static CustomDialogManager getInstance() {
        return INSTANCE;
    }

    public static void setDialogRule(Context context, int rule) {
        PrefsHelper.putInt(context, SP_FILE, "PREF_CUSTOM_DIALOG_RULE", rule);
    }

    public static int getDialogRule(Context context) {
        return PrefsHelper.getInt(context, SP_FILE, "PREF_CUSTOM_DIALOG_RULE", 0);
    }

    public void setLinkAction(LinkAction linkAction) {
        this.linkAction = linkAction;
    }

    /** Shows the dialog when the rule allows custom dialogs; true when it was shown. */
    public boolean showDialog(Activity activity, DialogParams params) {
        if (getDialogRule(activity) == 0) {
            return false;
        }
        DialogDispatcher.INSTANCE.showCustomDialog(activity, params, linkAction);
        return true;
    }
}
