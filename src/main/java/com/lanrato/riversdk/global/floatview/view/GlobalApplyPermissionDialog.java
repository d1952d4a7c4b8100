/*
 * A three-button dialog whose layout and button ids are looked up by name at runtime. Each click
 * first dismisses the dialog, then tells the listener which choice was made.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;

/**
 * Asks for the overlay permission: allow (onConfirm), not now (onCancel), never (onNeverShow).
 */
public class GlobalApplyPermissionDialog extends BaseDialog implements View.OnClickListener {
    private final ClickListener listener;
    /**
     * Only confirm and never-show are kept as fields, since onClick compares views against them.
     */
    private final View btnConfirm;
    private final View btnNeverShow;

    public GlobalApplyPermissionDialog(Activity activity, ClickListener listener) {
        super(activity);
        this.listener = listener;
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_apply_permission_layout"), null);
        btnConfirm = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        btnNeverShow = view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_never_show"));
        btnConfirm.setOnClickListener(this);
        btnNeverShow.setOnClickListener(this);
        // The cancel button needs no field, because any view that is neither of the other two
        // lands on onCancel.
        view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel")).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so a listener that opens settings or
        // another dialog finds this one already closed.
        dismiss();
        if (v == btnConfirm) {
            listener.onConfirm();
        } else if (v == btnNeverShow) {
            listener.onNeverShow();
        } else {
            listener.onCancel();
        }
    }
}
