/*
 * Fills in the Naver variant of BaseAuthorizedLoginButton: a drawable and a string looked up by
 * resource name, UserType.NAVER_TYPE, and a login step handed to the presenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.lanrato.riversdk.callback.ResponseCallback;

import java.util.Map;

public class NaverAuthorizedLoginBtn extends BaseAuthorizedLoginButton {

    public NaverAuthorizedLoginBtn(Context context, LoginPresenter loginPresenter, ResponseCallback<Map<String, String>> callback) {
        super(context, loginPresenter, callback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // The id is resolved by name at run time, so renaming the drawable breaks the lookup
        // without any compile error.
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_naver_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_naver");
    }

    @Override
    public UserType getLoginType() {
        return UserType.NAVER_TYPE;
    }

    @Override
    public void login(Activity activity, ResponseCallback<Map<String, String>> callback) {
        // With no presenter the click does nothing, and the callback is never called.
        if (mPresenter != null) {
            mPresenter.loginWithNaver(activity, callback);
        }
    }
}
