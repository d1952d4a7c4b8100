/*
 * A horizontal row holding one TextView that shows the platform's label with its icon drawn on the
 * left, both chosen by the subclass. A click casts the context to an Activity and calls login,
 * which by default sends the subclass's UserType and the constructor's callback to the presenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;

import java.util.Map;

/**
 * A login button of one platform: its icon and name; a click logs in with that platform.
 */
public abstract class BaseAuthorizedLoginButton extends LinearLayout {
    protected Context mContext;
    protected LoginPresenter mPresenter;

    public BaseAuthorizedLoginButton(Context context, LoginPresenter presenter,
                                     final ResponseCallback<Map<String, String>> callback) {
        super(context);
        mContext = context;
        mPresenter = presenter;
        setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        // The abstract getters run inside this constructor, before any subclass field is set; they
        // may rely only on mContext, which was assigned above.
        name.setText(getAuthorizedAppNameId());
        name.setCompoundDrawablesWithIntrinsicBounds(getAuthorizedAppIconResId(), 0, 0, 0);
        addView(name);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button must be built with an Activity context for this cast to hold.
                login((Activity) mContext, callback);
            }
        });
    }

    public abstract int getAuthorizedAppIconResId();

    public abstract int getAuthorizedAppNameId();

    public abstract UserType getLoginType();

    /** Logs in with the button's platform; the platforms with their own step override it. */
    public void login(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // With no presenter a click does nothing, and the callback is never called.
        if (mPresenter != null) {
            mPresenter.login(activity, getLoginType(), callback);
        }
    }
}
