/*
 * Fills the TipDialog from DialogParams. A null params keeps TipDialog's defaults. The second
 * button is set only for a non-empty cancelText, so an empty feedbackText gives a one-button
 * dialog.
 */
package com.lanrato.riversdk.core.review.view;

import android.app.Activity;

import com.lanrato.riversdk.tipdialog.TipDialog;

/**
 * Asks the player to rate the game.
 */
public class GameReviewDialog extends TipDialog {

    public GameReviewDialog(Activity activity, DialogParams params) {
        super(activity);
        if (params != null) {
            setTitle(params.title);
            setContent(params.content);
            setConfirmButton(params.confirmText, params.onConfirm);
            if (params.cancelText != null && !params.cancelText.isEmpty()) {
                setCancelButton(params.cancelText, params.onCancel);
            }
        }
    }
}
