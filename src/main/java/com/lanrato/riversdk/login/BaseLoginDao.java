package com.lanrato.riversdk.login;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.util.PrefsHelper;
import com.lanrato.riversdk.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The stored login data: user type, account and password, the accounts used on this device, the
 * auto-login flags, the bind report and the DMA type the server gave at login.
 */
public abstract class BaseLoginDao {
    public static String S_PREFS_FILE = "RIVERSDK_LOGIN_SP_STORAGE";
    public static String S_REPORT_FILE = "RIVERSDK_REPORT_SP_STORAGE";

    /** A login reply's user data; its DMA_TYPE is kept. */
    public void onUserData(Context context, UserType loginType, JSONObject jsonData) {
        if (jsonData != null && jsonData.has("DMA_TYPE")) {
            PrefsHelper.putString(context, S_PREFS_FILE, "PREF_DMA_TYPE", jsonData.optString("DMA_TYPE"));
        }
        setUserType(context, loginType);
    }

    public String getDmaType(Context context) {
        return PrefsHelper.getString(context, S_PREFS_FILE, "PREF_DMA_TYPE", "");
    }

    public void setUserType(Context context, UserType userType) {
        PrefsHelper.putString(context, S_PREFS_FILE, "PREF_USERTYPE", userType == null ? "" : userType.name());
    }

    public String getUserType(Context context) {
        return PrefsHelper.getString(context, S_PREFS_FILE, "PREF_USERTYPE", "");
    }

    public void saveUserType(Context context, UserType userType) {
        setUserType(context, userType);
    }

    public abstract void saveLoginInfo(Context context, String accountName, String pwd, UserType userType);

    public void saveUsername(Context context, String username) {
        PrefsHelper.putString(context, S_PREFS_FILE, "PREF_USERNAME", username);
    }

    public String getUsername(Context context) {
        return PrefsHelper.getString(context, S_PREFS_FILE, "PREF_USERNAME", "");
    }

    public abstract void savePassword(Context context, String pwd);

    public abstract String getPassword(Context context);

    /** The accounts saved by saveCredentials, newest first. */
    public abstract ArrayList<UserInfo> getAccounts(Context context);

    /** Keeps the account in "acc-pwd,acc-pwd", in front, once. */
    public void saveCredentials(Context context, String accountName, String pwd) {
        StringBuilder builder = new StringBuilder(accountName).append('-').append(pwd);
        for (String entry : PrefsHelper.getString(context, S_PREFS_FILE, "PREF_ACCOUNTS", "").split(",")) {
            // The same account is the entry whose last '-' ends the account's name.
            boolean same = entry.startsWith(accountName + "-") && entry.lastIndexOf('-') == accountName.length();
            if (StringUtils.isNotEmpty(entry) && !same) {
                builder.append(',').append(entry);
            }
        }
        PrefsHelper.putString(context, S_PREFS_FILE, "PREF_ACCOUNTS", builder.toString());
    }

    public boolean isAutoLogon(Context context) {
        return PrefsHelper.getBoolean(context, S_PREFS_FILE, "PREF_AUTO_LOGON_FLAG", false);
    }

    public boolean isAutoLogin(Context context) {
        return PrefsHelper.getBoolean(context, S_PREFS_FILE, "PREF_AUTOLOGIN_V2", false);
    }

    public void setAutoLogin(Context context, boolean autoLogin) {
        PrefsHelper.putBoolean(context, S_PREFS_FILE, "PREF_AUTOLOGIN_V2", autoLogin);
        PrefsHelper.putBoolean(context, S_PREFS_FILE, "PREF_AUTO_LOGON_FLAG", autoLogin);
    }

    public void saveBindInfoBundle(Context context, Bundle bundle) {
        PrefsHelper.INSTANCE.set(context, S_REPORT_FILE, bundle);
    }

    /** Forgets who is logged in; the saved accounts stay. */
    public void clearLoginData(Context context) {
        PrefsHelper.remove(context, S_PREFS_FILE, "PREF_PWD");
        setAutoLogin(context, false);
    }
}
