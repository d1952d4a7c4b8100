/*
 * Fills in the phone variant of BaseAuthorizedLoginButton: a drawable and a string looked up by
 * resource name, UserType.PHONE_TYPE, and a login step handed to the presenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.lanrato.riversdk.callback.ResponseCallback;

import java.util.Map;

public class PhoneAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public PhoneAuthorizedLoginBtn(Context context, LoginPresenter loginPresenter, ResponseCallback<Map<String, String>> callback) {
        super(context, loginPresenter, callback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // The id is resolved by name at run time, so renaming the drawable breaks the lookup
        // without any compile error.
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_phone_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_phone");
    }

    @Override
    public UserType getLoginType() {
        return UserType.PHONE_TYPE;
    }

    @Override
    public void login(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // loginWithPhone takes no arguments, so the activity and callback given here are not
        // passed on. With no presenter nothing happens.
        if (mPresenter != null) {
            mPresenter.loginWithPhone();
        }
    }
}
