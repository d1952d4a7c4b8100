/*
 * Maps login types to the buttons and screens that carry out each login, and reports which
 * third-party logins are turned on. Enabled types come from the login config in BindInfoStore as
 * enum constant names such as EMAIL_TYPE. getThirdLoginTypeCodes turns them into short codes, with
 * extra runtime checks for phone and Twitter, while isThirdLoginConfigured checks a string-array
 * resource bundled with the app instead. The factory methods return null for types they have no
 * view for, so callers must check the result.
 */
package com.lanrato.riversdk.manager;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.callback.ResponseCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.BasePlatformLoginView;
import com.lanrato.riversdk.global.login.view.EmailAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GlobalEmailLoginView;
import com.lanrato.riversdk.global.login.view.GlobalPhoneLoginView;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.HuaweiAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.PhoneAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.TWAuthorizedLoginBtn;
import com.lanrato.riversdk.login.phone.PhoneLoginChecker;
import com.lanrato.riversdk.platform.PlatformCheck;
import com.lanrato.riversdk.presenter.LoginPresenter;
import com.lanrato.riversdk.account.BindInfoStore;

import java.util.ArrayList;
import java.util.List;

public class LoginViewFactory {

    /**
     * Returns null for any type without a case, such as MIGRATE_CODE or VK_TYPE; every button
     * receives the same presenter and callback. A null userType makes the switch throw
     * NullPointerException.
     */
    public static BaseAuthorizedLoginButton createAuthorizedLoginButton(UserType userType, Context context,
                                                                        LoginPresenter presenter, ResponseCallback callback) {
        BaseAuthorizedLoginButton authorizedLoginButton = null;
        switch (userType) {
            case FACEBOOK_TYPE:
                authorizedLoginButton = new FbAuthorizedLoginBtn(context, presenter, callback);
                break;
            case ANYNOMOUS_TYPE:
                authorizedLoginButton = new GuestAuthorizedLoginBtn(context, presenter, callback);
                break;
            case LINE_TYPE:
                authorizedLoginButton = new LineAuthorizedLoginBtn(context, presenter, callback);
                break;
            case NAVER_TYPE:
                authorizedLoginButton = new NaverAuthorizedLoginBtn(context, presenter, callback);
                break;
            case HUAWEI_TYPE:
                authorizedLoginButton = new HuaweiAuthorizedLoginBtn(context, presenter, callback);
                break;
            case GOOGLE_TYPE:
                authorizedLoginButton = new GoogleAuthrizedLoginBtn(context, presenter, callback);
                break;
            case TWITTER_TYPE:
                authorizedLoginButton = new TWAuthorizedLoginBtn(context, presenter, callback);
                break;
            case EMAIL_TYPE:
                authorizedLoginButton = new EmailAuthorizedLoginBtn(context, presenter, callback);
                break;
            case PHONE_TYPE:
                authorizedLoginButton = new PhoneAuthorizedLoginBtn(context, presenter, callback);
                break;
        }
        return authorizedLoginButton;
    }

    /**
     * Codes keep the config list's order and any duplicates. Phone is added only while
     * PhoneLoginChecker reports it enabled, and Twitter only when PlatformCheck does not mark it
     * unavailable. For example, FACEBOOK_TYPE and TWITTER_TYPE with Twitter unavailable give just
     * fb. Types without a case, like ANYNOMOUS_TYPE, add nothing. Any exception is printed and
     * ends the loop, returning the codes gathered so far.
     */
    public static List<String> getThirdLoginTypeCodes(Context context) {
        List<String> loginList = new ArrayList<>();
        try {
            for (String loginType : getThirdLoginList(context)) {
                switch (UserType.toUserType(loginType)) {
                    case NAVER_TYPE:
                        loginList.add("nv");
                        break;
                    case FACEBOOK_TYPE:
                        loginList.add("fb");
                        break;
                    case LINE_TYPE:
                        loginList.add("ln");
                        break;
                    case HUAWEI_TYPE:
                        loginList.add("hw");
                        break;
                    case GOOGLE_TYPE:
                        loginList.add("gp");
                        break;
                    case EMAIL_TYPE:
                        loginList.add("em");
                        break;
                    case PHONE_TYPE:
                        if (PhoneLoginChecker.isEnabled()) {
                            loginList.add("ph");
                        }
                        break;
                    case TWITTER_TYPE:
                        if (!PlatformCheck.isTwitterUnavailable(context)) {
                            loginList.add("tw");
                        }
                        break;
                    case MIGRATE_CODE:
                        loginList.add("mg");
                        break;
                    case VK_TYPE:
                        loginList.add("vk");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginList;
    }

    public static List<String> getThirdLoginList(Context context) {
        // Returns a copy, so callers can change the list without altering the stored login config.
        return new ArrayList<>(BindInfoStore.getInstance().getLoginConfig(context).getThirdLoginList());
    }

    public static boolean isEmailLoginEnabled(Context context) {
        // Matches by enum name, so the config must hold exactly EMAIL_TYPE; unlike
        // getThirdLoginTypeCodes, it does not go through toUserType.
        return getThirdLoginList(context).contains(UserType.EMAIL_TYPE.name());
    }

    public static boolean isPhoneLoginEnabled(Context context) {
        // Both the runtime checker and the config must allow phone login. The checker is evaluated
        // first, so the config is read only when the checker reports it enabled.
        return PhoneLoginChecker.isEnabled() && getThirdLoginList(context).contains(UserType.PHONE_TYPE.name());
    }

    public static boolean isThirdLoginConfigured(Context context, UserType thirdType) {

        String[] loginArray;

        // Reads the bundled g1_sdk_third_login_type_array resource rather than the server login
        // config, comparing each entry with the enum name.
        loginArray = context.getResources().getStringArray(ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));

        if (loginArray != null) {
            for (String loginType : loginArray) {
                if (loginType.equals(thirdType.name())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<String> getPhoneAreaCodeList(Context context) {
        // A null list from the config becomes an empty list; otherwise a copy is returned.
        List<String> list = BindInfoStore.getInstance().getLoginConfig(context).getPhoneAreaCodeList();
        return list != null ? new ArrayList<>(list) : new ArrayList<String>();
    }

    public static BasePlatformLoginView createPlatformLoginView(UserType userType, Activity activity,
                                                                LoginPresenter presenter) {
        // Only email and phone have a dedicated login view; any other type gives null.
        BasePlatformLoginView platformLoginView = null;
        switch (userType) {
            case EMAIL_TYPE:
                platformLoginView = new GlobalEmailLoginView(activity, presenter);
                break;
            case PHONE_TYPE:
                platformLoginView = new GlobalPhoneLoginView(activity, presenter);
                break;
        }
        return platformLoginView;
    }

}
