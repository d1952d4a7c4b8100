/*
 * Each setter returns the dialog, so calls chain. setClickListener labels and shows the cancel
 * button and routes both buttons through one shared click handler.
 */
package com.lanrato.riversdk.core.resupply.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.tipdialog.TipDialog;

/**
 * Offers to deliver a purchase again: retry (onConfirm) or not now (onCancel).
 */
public class ResupplyDialog extends TipDialog {

    public ResupplyDialog(Activity activity) {
        super(activity);
    }

    /**
     * Governs only the back key and touches outside. Such a cancel does not reach the
     * ClickListener, because no cancel listener is set here.
     */
    public ResupplyDialog setCanceled(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ResupplyDialog setContent(int contentResId) {
        tvContent.setText(contentResId);
        return this;
    }

    public ResupplyDialog setClickListener(int confirmTextResId, int cancelTextResId, final ClickListener listener) {
        btnConfirm.setText(confirmTextResId);
        btnCancel.setText(cancelTextResId);
        btnCancel.setVisibility(View.VISIBLE);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before telling the listener, so the dialog closes even with a null
                // listener, and a listener can open another dialog without this one still showing.
                dismiss();
                if (listener == null) {
                    return;
                }
                // Only btnConfirm and btnCancel get this handler, so any view other than
                // btnConfirm is btnCancel.
                if (v == btnConfirm) {
                    listener.onConfirm();
                } else {
                    listener.onCancel();
                }
            }
        };
        btnConfirm.setOnClickListener(onClick);
        btnCancel.setOnClickListener(onClick);
        return this;
    }
}
