/*
 * A TipDialog that sets only its message; the title and buttons stay as TipDialog makes them.
 */
package com.lanrato.riversdk.core.review.view;

import android.app.Activity;

import com.lanrato.riversdk.tipdialog.TipDialog;

/**
 * The review's empty message.
 */
public class GameReviewEmptyDialog extends TipDialog {

    public GameReviewEmptyDialog(Activity activity, String msg) {
        super(activity);
        setContent(msg);
    }
}
