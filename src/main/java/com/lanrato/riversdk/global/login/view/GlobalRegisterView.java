/*
 * Reuses the login screen's constructor but overrides addContent. The platform buttons and the
 * register button are replaced by one account form whose submit registers.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.presenter.LoginPresenter;

/**
 * The register screen.
 */
public class GlobalRegisterView extends GlobalLoginView {

    private GlobalRegisterView(Activity activity, LoginPresenter presenter) {
        super(activity, presenter);
    }

    /** The register form: an account and its password. */
    @Override
    protected void addContent(Activity activity) {
        // Runs from the base constructor; presenter is already set there, so the anonymous form
        // can use it.
        addView(new BasePlatformLoginView(activity, presenter) {
            @Override
            protected void submit(String accountText, String passwordText) {
                presenter.register(accountText, passwordText);
            }
        });
    }

    public static IView newInstance(Activity activity, Bundle extraBundle, LoginPresenter presenter) {
        return new GlobalRegisterView(activity, presenter);
    }
}
