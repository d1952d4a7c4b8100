/*
 * The base for SDK views: a FrameLayout that is also its own TextWatcher, so a subclass can
 * register itself on its fields and override only the text callbacks it needs. Every lifecycle and
 * text method here is empty, so a step a subclass does not override does nothing. Nothing here
 * subscribes to the activity, so the host has to forward each lifecycle call itself.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A content view of the SDK hosted in an activity, which hands it the activity's lifecycle; a
 * view overrides the steps it acts on.
 */
public abstract class IView extends FrameLayout implements TextWatcher {

    public IView(Activity activity) {
        super(activity);
    }

    public IView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the whole input type instead of adding a flag, so any class or variation the field had
     * before is replaced.
     */
    protected void setEditTextPwdInputType(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
