package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.presenter.LoginPresenter;

import java.util.Map;

/**
 * The phone form: the phone number and its area code; submitting asks for the verification code.
 */
public class GlobalPhoneLoginView extends BasePlatformLoginView {
    public GlobalPhoneLoginView(Activity activity, LoginPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    protected void submit(String phone, String areaCode) {
        presenter.sendPhoneVerifyCode(phone, areaCode, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> data) {
                LogHelper.i("GlobalPhoneLoginView", "verify code sent: " + data.get("msg"));
            }

            @Override
            public void onError(int code, String msg) {
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w("GlobalPhoneLoginView", "verify code not sent: " + msg);
            }
        });
    }
}
