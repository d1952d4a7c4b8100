/*
 * Builds a dialog from a layout resource looked up by name, with a title view, a content view and
 * a confirm button; a second button stays hidden until setCancelButton shows it. Setters return
 * the dialog so calls chain, and each button is wired through bind so that a click dismisses the
 * dialog before running the action.
 */
package com.lanrato.riversdk.tipdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;

/**
 * A tip: a title, a text and a confirm button that closes it.
 */
public class TipDialog extends Dialog {
    protected final TextView tvTitle;
    protected final TextView tvContent;
    protected final TextView btnConfirm;
    protected final TextView btnCancel;

    public TipDialog(Context context) {
        super(context);
        // Must run before setContentView, since the window feature has to be requested before
        // content is added; it drops the platform title bar so tvTitle is the only title shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "g1_sdk_custom_dialog_layout"), null);
        tvTitle = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_title"));
        tvContent = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "tv_content"));
        btnConfirm = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "btn_confirm"));
        btnCancel = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "btn_cancel"));
        btnCancel.setVisibility(View.GONE);
        // Gives confirm its default text with no action, so a tip that never calls
        // setConfirmButton still closes on click.
        setConfirmButton(ResourceUtils.getString(context, "g1_sdk_dialog_confirm_btn_text"), null);
        setContentView(view);
    }

    /**
     * Overloads Dialog's setTitle for String arguments and writes into tvTitle, not the window
     * title.
     */
    public TipDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TipDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /** Shows the second button; like confirm, it closes the tip, then runs its action. */
    public TipDialog setCancelButton(String text, Runnable action) {
        btnCancel.setVisibility(View.VISIBLE);
        bind(btnCancel, text, action);
        return this;
    }

    /** The button closes the tip, then runs the action. */
    public TipDialog setConfirmButton(String text, Runnable action) {
        bind(btnConfirm, text, action);
        return this;
    }

    private void bind(TextView button, String text, final Runnable action) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null) {
                    action.run();
                }
            }
        });
    }
}
