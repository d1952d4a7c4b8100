/*
 * Builds a dialog from a DialogParams: it inflates a layout found by name at run time, fills the
 * title and content texts, and wires the confirm and cancel buttons. A click always dismisses
 * first. Any link is then handed to the OpenLinkAction set on the dialog, and tag is only used in
 * the log line.
 */
package com.lanrato.riversdk.core.customdialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.customdialog.model.BtnParams;
import com.lanrato.riversdk.core.customdialog.model.DialogParams;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.util.StringUtils;

/**
 * A dialog built from server-given title, content and buttons. A button with a link opens it
 * through the OpenLinkAction and closes the dialog; a button without one only closes it.
 */
public class CustomDialog extends BaseDialog {
    private static final String TAG = "CustomDialog";
    /**
     * The Activity given to the constructor, passed on to OpenLinkAction.open when a button is
     * clicked.
     */
    private final Activity activity;
    /**
     * Read at click time, not at bind time, so it can be set after construction; while it is null,
     * a linked button only closes the dialog.
     */
    private OpenLinkAction openLinkAction;
    private String tag;

    /** How a link opens; useBrowser is false for the "openWebview" action. */
    public interface OpenLinkAction {
        void open(Activity activity, String url, boolean useBrowser);
    }

    public CustomDialog(Activity activity, DialogParams params) {
        super(activity);
        this.activity = activity;
        // The layout and view ids are looked up by resource name through ResourceUtils, so the
        // layout must define tv_title, tv_content, btn_confirm and btn_cancel.
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_custom_dialog_layout"), null);
        TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_title"));
        TextView content = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_content"));
        // A null params or a null title leaves the layout's own text in place; content below
        // follows the same rule.
        if (params != null && params.getTitleParams() != null) {
            title.setText(params.getTitleParams().getText());
        }
        if (params != null && params.getContentParams() != null) {
            content.setText(params.getContentParams().getText());
        }
        // A null params or null button params hides that button; for example, a DialogParams with
        // only confirmBtnParams set shows a single button.
        bindButton((TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm")),
                params == null ? null : params.getConfirmBtnParams());
        bindButton((TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel")),
                params == null ? null : params.getCancelBtnParams());
        setContentView(view);
    }

    private void bindButton(TextView button, final BtnParams btnParams) {
        if (btnParams == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(btnParams.getText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the link opens, so the dialog closes whether or not a link
                // follows.
                dismiss();
                if (StringUtils.isNotEmpty(btnParams.getLink()) && openLinkAction != null) {
                    LogHelper.d(TAG, tag + " opens " + btnParams.getLink());
                    // useBrowser is true for any action other than openWebview, a null action
                    // included; for example, action "openWebview" gives false.
                    openLinkAction.open(activity, btnParams.getLink(), !"openWebview".equals(btnParams.getAction()));
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after the constructor, as setTag can.
     */
    public CustomDialog setOpenLinkAction(OpenLinkAction openLinkAction) {
        this.openLinkAction = openLinkAction;
        return this;
    }

    public CustomDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
