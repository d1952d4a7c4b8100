package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.presenter.LoginPresenter;

/**
 * The login screen.
 */
public class GlobalLoginView extends IView {
    protected final LoginPresenter presenter;

    protected GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
    }

    public static IView newInstance(Activity activity, LoginPresenter presenter) {
        return new GlobalLoginView(activity, presenter);
    }
}
