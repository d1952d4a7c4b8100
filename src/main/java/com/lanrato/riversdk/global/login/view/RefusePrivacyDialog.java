/*
 * Asks the user to confirm refusing the privacy policy with two buttons, reports the choice to a
 * ClickListener, then closes. The dialog dims what lies behind it and ignores back and outside
 * touches, so one of the two buttons must be pressed to close it.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.util.StringUtils;

/**
 * @brief 拒绝隐私政策弹框
 */
public class RefusePrivacyDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "RefusePrivacyDialog";
    private Activity activity;
    private ClickListener clickListener;
    private String refuseContent;

    private Button btnCancel;
    private Button btnConfirm;
    private TextView tvRefuseContent;

    public RefusePrivacyDialog(Activity activity, ClickListener clickListener) {
        // Null content keeps the message built into the layout.
        this(activity, null, clickListener);
    }

    public RefusePrivacyDialog(Activity activity, String refuseContent, ClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.refuseContent = refuseContent;
        this.clickListener = clickListener;
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Dims the content behind to 40 percent, and the added flag makes the window apply
        // dimAmount.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_refuse_privacy_layout"), null);
        btnCancel = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_cancel"));
        btnConfirm = (Button) view.findViewById(ResourceUtils.getResourceId(getContext(), "btn_confirm"));
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvRefuseContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getContext(), "tv_refuse_content"));
        // Empty content is treated like null, so the layout's default text stays.
        if (StringUtils.isNotEmpty(refuseContent)) {
            tvRefuseContent.setText(refuseContent);
        }
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Each click is reported before it is handled.
        RiverDataMonitor.getInstance().trackViewClick(this, v);

        // The listener is notified before dismiss(), so it runs while the dialog is still showing.
        // A null listener just closes the dialog.
        if (v.equals(btnCancel)) {
            if (clickListener != null) {
                clickListener.onCancel();
            }
            dismiss();
        } else if (v.equals(btnConfirm)) {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
            dismiss();
        }
    }
}
