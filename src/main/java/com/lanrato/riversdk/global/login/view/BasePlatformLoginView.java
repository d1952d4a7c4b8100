/*
 * Inflates one shared form layout into this view and binds its two fields by resource name. The
 * submit button passes both fields' current text to submit, and each subclass turns that into its
 * own presenter call.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.presenter.LoginPresenter;

/**
 * A form of the login screens: an account field, a password (or code) field and a button that
 * submits them.
 */
public abstract class BasePlatformLoginView extends IView {
    protected final LoginPresenter presenter;
    protected final VerifyEditText account;
    protected final VerifyEditText password;

    public BasePlatformLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        // The layout has to be attached first, because the findViewById calls below search this
        // view's children.
        View.inflate(activity, ResourceUtils.getLayoutId(activity, "g1_sdk_account_form_layout"), this);
        account = (VerifyEditText) findViewById(ResourceUtils.getResourceId(activity, "vet_account"));
        password = (VerifyEditText) findViewById(ResourceUtils.getResourceId(activity, "vet_password"));
        findViewById(ResourceUtils.getResourceId(activity, "btn_submit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(account.getText(), password.getText());
            }
        });
    }

    /**
     * Receives the texts as they are at click time; nothing here checks for empty values.
     */
    protected abstract void submit(String accountText, String passwordText);
}
