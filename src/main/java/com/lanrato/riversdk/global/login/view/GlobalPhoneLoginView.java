package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.manager.LoginViewFactory;
import com.lanrato.riversdk.presenter.LoginPresenter;

import java.util.List;
import java.util.Map;

/**
 * The phone form: the phone number and the verification code. Submitted without a code, it asks
 * the server to send one (to the first area code of the login settings); with the code, it logs in.
 */
public class GlobalPhoneLoginView extends BasePlatformLoginView {
    public GlobalPhoneLoginView(Activity activity, LoginPresenter presenter) {
        super(activity, presenter);
    }

    @Override
    protected void submit(String phone, String code) {
        List<String> areaCodes = LoginViewFactory.getPhoneAreaCodeList(getContext());
        String areaCode = areaCodes.isEmpty() ? "" : areaCodes.get(0);
        if (!code.isEmpty()) {
            presenter.loginWithPhone(phone, areaCode, code);
            return;
        }
        presenter.sendPhoneVerifyCode(phone, areaCode, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int result, Map<String, String> data) {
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
