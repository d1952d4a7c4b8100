/*
 * Inflates the privacy layout and makes this dialog the click listener of both buttons. It tells
 * confirm from cancel by comparing the clicked view with the stored confirm button.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * The plain privacy dialog: the policy text, agree (onConfirm) and disagree (onCancel).
 */
public class GlobalPrivacyDialog extends BaseDialog implements View.OnClickListener {
    private final ClickListener clickListener;
    private final View btnConfirm;

    public GlobalPrivacyDialog(Activity activity, ClickListener clickListener) {
        super(activity);
        this.clickListener = clickListener;
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);
        btnConfirm = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        btnConfirm.setOnClickListener(this);
        view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel")).setOnClickListener(this);
        setContentView(view);
        // The back key and a touch outside cannot close it, so only one of the two buttons answers
        // the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first; any view other than the confirm button counts as a cancel.
        dismiss();
        if (v == btnConfirm) {
            clickListener.onConfirm();
        } else {
            clickListener.onCancel();
        }
    }
}
