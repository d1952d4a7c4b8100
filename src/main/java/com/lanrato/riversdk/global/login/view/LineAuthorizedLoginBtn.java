/*
 * Fills in the LINE variant of BaseAuthorizedLoginButton: a drawable and a string looked up by
 * resource name, UserType.LINE_TYPE, and a login step handed to the presenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.lanrato.riversdk.callback.ResponseCallback;

import java.util.Map;

public class LineAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public LineAuthorizedLoginBtn(Context context, LoginPresenter loginPresenter, ResponseCallback<Map<String, String>> callback) {
        super(context, loginPresenter, callback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // The id is resolved by name at run time, so renaming the drawable breaks the lookup
        // without any compile error.
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_line_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_line");
    }

    @Override
    public UserType getLoginType() {
        return UserType.LINE_TYPE;
    }

    @Override
    public void login(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // With no presenter the click does nothing, and the callback is never called.
        if (mPresenter != null) {
            mPresenter.loginWithLine(activity, callback);
        }
    }
}
