/*
 * Binds the shared account form to e-mail login: submit passes both texts unchanged to the
 * presenter's account login with EMAIL_TYPE.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;

/**
 * The e-mail login form.
 */
public class GlobalEmailLoginView extends BasePlatformLoginView {
    public GlobalEmailLoginView(Activity activity, LoginPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    protected void submit(String accountText, String passwordText) {
        presenter.loginWithAccount(UserType.EMAIL_TYPE, accountText, passwordText);
    }
}
