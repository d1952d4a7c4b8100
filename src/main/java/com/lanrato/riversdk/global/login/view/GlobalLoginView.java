/*
 * Builds a vertical column of platform buttons and ends it with a register button. Each platform
 * button gets the presenter's callback, and register opens the register view with an empty Bundle.
 * The constructor builds the content through addContent, so a subclass replaces the whole screen
 * by overriding that method.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrato.riversdk.common.utils.ResourceUtils;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.manager.LoginViewFactory;
import com.lanrato.riversdk.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The login screen: a login button per platform, and the register button.
 */
public class GlobalLoginView extends IView {
    protected final LoginPresenter presenter;

    protected GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        this.presenter = presenter;
        // An override runs here, before the subclass's own fields are set, so it may use only
        // presenter and what this class has already set.
        addContent(activity);
    }

    /** The guest button, then one button per login type the login settings offer. */
    protected void addContent(Activity activity) {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addView(buttons);
        List<String> types = new ArrayList<>();
        // Guest comes first, ahead of the types from the settings list, whatever that list holds.
        types.add(UserType.ANYNOMOUS_TYPE.name());
        types.addAll(LoginViewFactory.getThirdLoginList(activity));
        for (String name : types) {
            // A name toUserType cannot map, or a type the factory builds no button for, is skipped
            // rather than failing.
            UserType type = UserType.toUserType(name);
            BaseAuthorizedLoginButton button = type == null ? null
                    : LoginViewFactory.createAuthorizedLoginButton(type, activity, presenter, presenter.getCallback());
            if (button != null) {
                buttons.addView(button);
            }
        }
        Button register = new Button(activity);
        register.setText(ResourceUtils.getStringId(activity, "g1_sdk_register"));
        register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showRegisterView(new Bundle());
            }
        });
        buttons.addView(register);
    }

    public static IView newInstance(Activity activity, LoginPresenter presenter) {
        return new GlobalLoginView(activity, presenter);
    }
}
