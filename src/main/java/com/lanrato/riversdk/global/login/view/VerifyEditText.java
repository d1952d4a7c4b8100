/*
 * Custom input row combining an EditText with an icon, a pass indicator and an error label,
 * configured from the Global37VerifyEditText XML attributes. The XML constructor only reads the
 * hint, input type and icon. The child views exist only after onFinishInflate inflates the layout
 * into this view and applies those values, so getText() works only after inflation.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.util.StringUtils;

/**
 * 账号输入框
 * 支持密码和账号的输入
 */
public class VerifyEditText extends IView {

    public static final String TAG = "VerifyEditText";
    public static final String INPUTTYPE_PASSWORD = "password";
    public static final String INPUTTYPE_ACCOUNT = "account";

    private ImageView ivPass;
    private ImageView ivInputIcon;
    private EditText etInputText;
    private TextView tvError;

    /**
     * -1 means not set, and the matching setter then leaves the layout's value.
     */
    private int hintTextResId = -1;
    /**
     * Only "password" changes the field. "account", null or any other value keeps the layout's
     * default input type.
     */
    private String inputType = null;
    private int iconResId = -1;

    public VerifyEditText(Activity activity) {
        super(activity);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取自定义xml属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceUtils.getStyleableArray(getContext(), "Global37VerifyEditText"));

        // A missing attribute gives -1, which the setters treat as absent.
        this.hintTextResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_hintText"), -1);
        this.inputType = typedArray.getString(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_inputType"));
        this.iconResId = typedArray.getResourceId(ResourceUtils.getStyleableId(getContext(), "Global37VerifyEditText_icon"), -1);
        // The array is returned for reuse here and must not be read afterwards.
        typedArray.recycle();
    }

    private void initView() {
        View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "g1_sdk_login_verify_edittext_layout"), this);
        etInputText = (EditText) this.findViewById(ResourceUtils.getResourceId(getContext(), "et_input_text"));
        ivPass = (ImageView) this.findViewById(ResourceUtils.getResourceId(getContext(), "iv_pass_icon"));
        ivInputIcon = (ImageView) this.findViewById(ResourceUtils.getResourceId(getContext(), "iv_input_icon"));
        tvError = (TextView) this.findViewById(ResourceUtils.getResourceId(getContext(), "tv_error"));
        // This view itself receives the text changes, so IView must act as a TextWatcher.
        etInputText.addTextChangedListener(this);
        setTag(TAG);
        // 设置输入框类型(密码、账号)
        setInputType();
        // 设置提示语
        setHintText();
        // 设置输入框icon
        setIcon();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML constructor has stored the attributes, so initView can apply them.
        initView();
    }

    /**
     * 设置输入框提示语
     */
    private void setHintText() {
        if (hintTextResId != -1) {
            etInputText.setHint(hintTextResId);
        }
    }

    /**
     * 设置输入框icon
     */
    private void setIcon() {
        if (iconResId != -1) {
            ivInputIcon.setImageResource(iconResId);
        }
    }

    /**
     * 设置输入框类型(密码、账号)
     */
    private void setInputType() {
        if (StringUtils.isNotEmpty(inputType) && INPUTTYPE_PASSWORD.equals(inputType)) {
            setEditTextPwdInputType(etInputText);
        }
    }

    /**
     * 获取输入框中文字
     */
    public String getText() {
        // Leading and trailing spaces are removed, so "  abc " gives "abc" and input of only
        // spaces gives an empty string.
        String accountText = etInputText.getText().toString().trim();
        return accountText;
    }

    /**
     * Lifecycle callbacks required by IView; this view has nothing to do in them.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }
}
