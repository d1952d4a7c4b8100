package com.lanrato.riversdk.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.lanrato.riversdk.callback.ErrorRelay;
import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.login.GlobalLoginManager;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.manager.LoginViewFactory;

import java.util.Map;

/**
 * The presenter of the login screens: it shows them in a dialog over the game and runs the logins
 * their buttons and forms ask for; a login that succeeds closes the screen.
 */
public class LoginPresenter {
    private Activity activity;
    private ResponseCallback<Map<String, String>> callback;
    private Dialog dialog;

    /** Shows the login screen with its platform buttons; the result goes to callback. */
    public void showLoginView(Activity activity, ResponseCallback<Map<String, String>> callback) {
        this.activity = activity;
        this.callback = callback;
        show(AdapterProvider.getUIAdapter().createLoginView(activity, this));
    }

    /** The register screen, with the login screen's extras. */
    public void showRegisterView(Bundle extraBundle) {
        show(AdapterProvider.getUIAdapter().createRegisterView(activity, extraBundle, this));
    }

    private void show(IView view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.show();
    }

    public ResponseCallback<Map<String, String>> getCallback() {
        return callback;
    }

    /** A platform's login; e-mail and phone first show their form. */
    public void login(Activity activity, UserType userType, ResponseCallback<Map<String, String>> callback) {
        if (userType == UserType.EMAIL_TYPE || userType == UserType.PHONE_TYPE) {
            show(LoginViewFactory.createPlatformLoginView(userType, activity, this));
            return;
        }
        GlobalLoginManager.getInstance().doLoginAction(activity, userType, null, closing(callback));
    }

    /** An account's login with its name and password (the e-mail form, the SDK's own accounts). */
    public void loginWithAccount(UserType userType, String account, String pwd) {
        DataBundle params = new DataBundle();
        params.putStringData("LOGIN_USERNAME", account);
        params.putStringData("LOGIN_PWD", pwd);
        GlobalLoginManager.getInstance().doLoginAction(activity, userType, params, closing(callback));
    }

    public void register(String account, String pwd) {
        GlobalLoginManager.getInstance().register(activity, account, pwd, closing(callback));
    }

    public void sendPhoneVerifyCode(String phone, String areaCode, ResponseCallback<Map<String, String>> result) {
        GlobalLoginManager.getInstance().sendPhoneVerifyCode(activity, phone, areaCode, result);
    }

    public void loginWithLine(Activity activity, ResponseCallback<Map<String, String>> callback) {
        login(activity, UserType.LINE_TYPE, callback);
    }

    public void loginWithNaver(Activity activity, ResponseCallback<Map<String, String>> callback) {
        login(activity, UserType.NAVER_TYPE, callback);
    }

    public void loginWithTwitter(Activity activity, ResponseCallback<Map<String, String>> callback) {
        login(activity, UserType.TWITTER_TYPE, callback);
    }

    public void loginWithPhone() {
        login(activity, UserType.PHONE_TYPE, callback);
    }

    /** The phone form's login with the code the server sent to the phone. */
    public void loginWithPhone(String phone, String areaCode, String code) {
        DataBundle params = new DataBundle();
        params.putStringData("LOGIN_PLATFORM_ACCOUNT", phone);
        params.putStringData("LOGIN_AREA_CODE", areaCode);
        params.putStringData("LOGIN_VERIFY_CODE", code);
        GlobalLoginManager.getInstance().doLoginAction(activity, UserType.PHONE_TYPE, params, closing(callback));
    }

    private ResponseCallback<Map<String, String>> closing(final ResponseCallback<Map<String, String>> result) {
        return new ErrorRelay<Map<String, String>>(result) {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                result.onSuccess(code, params);
            }
        };
    }
}
