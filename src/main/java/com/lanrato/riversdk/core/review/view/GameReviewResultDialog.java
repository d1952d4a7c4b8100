/*
 * A TipDialog that sets only its message; everything else stays as TipDialog makes it.
 */
package com.lanrato.riversdk.core.review.view;

import android.app.Activity;

import com.lanrato.riversdk.tipdialog.TipDialog;

/**
 * The review's result message.
 */
public class GameReviewResultDialog extends TipDialog {

    public GameReviewResultDialog(Activity activity, String msg) {
        super(activity);
        setContent(msg);
    }
}
