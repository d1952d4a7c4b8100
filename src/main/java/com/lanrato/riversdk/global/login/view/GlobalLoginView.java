package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
