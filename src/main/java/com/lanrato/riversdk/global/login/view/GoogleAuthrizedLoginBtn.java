/*
 * Supplies this platform's icon and label, found by resource name, and the GOOGLE_TYPE that the
 * inherited login hands to the presenter.
 */
package com.lanrato.riversdk.global.login.view;

import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.presenter.LoginPresenter;

import java.util.Map;

/**
 * The Google login button.
 */
public class GoogleAuthrizedLoginBtn extends BaseAuthorizedLoginButton {
    public GoogleAuthrizedLoginBtn(Context context, LoginPresenter loginPresenter, ResponseCallback<Map<String, String>> callback) {
        super(context, loginPresenter, callback);
    }

    @Override
    public int getAuthorizedAppIconResId() {
        // Called from the base constructor, which sets mContext just before.
        return ResourceUtils.getDrawableId(mContext, "g1_sdk_google_login_icon");
    }

    @Override
    public int getAuthorizedAppNameId() {
        return ResourceUtils.getStringId(mContext, "g1_sdk_google");
    }

    @Override
    public UserType getLoginType() {
        // Sent to LoginPresenter.login when this button is clicked.
        return UserType.GOOGLE_TYPE;
    }
}
