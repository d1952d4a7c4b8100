/*
 * Persists the login module's local state in Android shared preferences through PrefsHelper,
 * extending BaseLoginDao with display flags, privacy and agreement switches, linked-account bind
 * info, encrypted passwords and a saved-account list. Values live in three preference files: this
 * class's own spName file, the inherited S_PREFS_FILE and S_REPORT_FILE, plus the default
 * preferences for the privacy switch and config. Several overrides first ask the base class and
 * only then fall back to a key in spName, deleting that key once it has been read. Bind info goes
 * both to the in-memory BindInfoStore singleton and to S_REPORT_FILE, and its getters read back
 * the keys that saveBindInfo writes.
 */
package com.lanrato.riversdk.login.dao;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.crypto.CryptoHelper;
import com.lanrato.riversdk.login.BaseLoginDao;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.util.PrefsHelper;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.account.BindInfoStore;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalLoginDao extends BaseLoginDao {
    public static final String TAG = "GlobalLoginDao";
    /**
     * Name of the preference file owned by this class. Keys such as PREF_USERTYPE, PREF_USERNAME,
     * PREF_PWD and the auto-login flags are read from it only as a fallback, then removed.
     */
    protected static String spName = "RIVERSDK_GLOBAL_LOGIN_SP_STORAGE";

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built object.
     */
    private static volatile GlobalLoginDao instance = null;

    private GlobalLoginDao() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static GlobalLoginDao getInstance() {

        if (instance == null) {
            synchronized (GlobalLoginDao.class) {
                if(instance==null) {
                    instance = new GlobalLoginDao();
                }
            }
        }

        return instance;

    }

    public void setGoogleLoginLib(Context context, String value) {
        PrefsHelper.putString(context, spName, "PREF_CURR_GOOGLE_LOGIN_LIB", value);
    }

    public String getGoogleLoginLib(Context context) {
        // Returns "1" when nothing has been stored.
        return PrefsHelper.getString(context, spName, "PREF_CURR_GOOGLE_LOGIN_LIB", "1");
    }

    public void setFloatViewUrl(Context context, String url) {
        PrefsHelper.putString(context, spName, "PREF_FLOAT_VIEW_URL", url);
    }

    public String getFloatViewUrl(Context context) {
        return PrefsHelper.getString(context, spName, "PREF_FLOAT_VIEW_URL", "");
    }

    public void setShowPrivacyRule(Context context, int rule) {
        PrefsHelper.putInt(context, spName, "PREF_SHOW_PRIVACY_RULE", rule);
    }

    /**
     * Returns 0 when the rule was never set.
     */
    public int getShowPrivacyRule(Context context) {
        return PrefsHelper.getInt(context, spName, "PREF_SHOW_PRIVACY_RULE", 0);
    }

    /**
     * Unlike most flags here, this one goes to the default preferences through putDefaultInt
     * rather than the spName file. Its getter reads the same default store.
     */
    public void setShowPrivacySwitch(Context context, int privacySwitch) {
        PrefsHelper.putDefaultInt(context, "PREF_SHOW_PRIVACY_SWITCH", privacySwitch);
    }

    public int getShowPrivacySwitch(Context context) {
        return PrefsHelper.getDefaultInt(context, "PREF_SHOW_PRIVACY_SWITCH", 0);
    }

    public void setPrivacyConfig(Context context, String privacyConfig) {
        PrefsHelper.putDefaultString(context, "PREF_SHOW_PRIVACY_CONFIG", privacyConfig);
    }

    public String getPrivacyConfig(Context context) {
        return PrefsHelper.getDefaultString(context, "PREF_SHOW_PRIVACY_CONFIG", "");
    }

    public void setShowAgeClassificationDialog(Context context, int showAgeClassificationDialog) {
        PrefsHelper.putInt(context, spName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", showAgeClassificationDialog);
    }

    /**
     * An unset key reads as 1, so the dialog counts as shown until some other value is saved. Any
     * stored value other than 1, such as 0 or 2, gives false.
     */
    public boolean isShowAgeClassificationDialog(Context context) {
        return PrefsHelper.getInt(context, spName, "PREF_SHOW_AGE_CLASSIFICATION_DIALOG", 1) == 1;
    }

    public void setFloatViewNeverShow(Context context, boolean neverShow) {
        PrefsHelper.putBoolean(context, spName, "PREF_FLOATVIEW_NEVER_SHOW", neverShow);
    }

    public boolean isFloatViewNeverShow(Context context) {
        return PrefsHelper.getBoolean(context, spName, "PREF_FLOATVIEW_NEVER_SHOW", false);
    }

    public void setUserMode(Context context, String userMode) {
        PrefsHelper.putString(context, spName, "PREF_USER_MODE", userMode);
    }

    public String getUserMode(Context context) {
        // Falls back to "2" when no mode is stored.
        return PrefsHelper.getString(context, spName, "PREF_USER_MODE", "2");
    }

    /**
     * A null FunctionInfo is stored as an empty string rather than by removing the key.
     * getFloatViewFunInfo treats that empty string as "no info" and returns null.
     */
    public void setFloatViewFunInfo(Context context, FunctionInfo functionInfo) {
        if(functionInfo != null) {
            String storeValue = GsonHolder.getGson().toJson(functionInfo);
            PrefsHelper.putString(context, S_PREFS_FILE, "PREF_FLOAT_VIEW_FUN_INFO", storeValue);
        } else {
            PrefsHelper.putString(context, S_PREFS_FILE, "PREF_FLOAT_VIEW_FUN_INFO", "");
        }
    }

    /**
     * Returns null either when the stored JSON is empty or when Gson fails to parse it. The parse
     * failure is only logged, so callers must handle null in both cases.
     */
    public FunctionInfo getFloatViewFunInfo(Context context) {
        String storeValueStr = PrefsHelper.getString(context, S_PREFS_FILE, "PREF_FLOAT_VIEW_FUN_INFO", "");
        if(StringUtils.isEmpty(storeValueStr)) {
            return null;
        }

        FunctionInfo functionInfo = null;
        try {
            functionInfo = GsonHolder.getGson().fromJson(storeValueStr, FunctionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getFloatViewFunInfo error:" + e.toString());
        }

        return functionInfo;
    }

    /**
     * The superclass handles the payload first. This override then copies DISPLAY_NAME into both
     * S_REPORT_FILE and BindInfoStore, so later readers of either source see the same name.
     */
    @Override
    public void onUserData(Context context, UserType loginType, JSONObject jsonData) {
        super.onUserData(context, loginType, jsonData);
        // A present but empty DISPLAY_NAME still overwrites the stored name. An absent key leaves
        // the previous name untouched.
        if (jsonData != null && jsonData.has("DISPLAY_NAME")) {
            String displayName = jsonData.optString("DISPLAY_NAME");
            setDisplayName(context, displayName);
            BindInfoStore.getInstance().setDisplayName(displayName);
        }
    }


    public void setDisplayName(Context context,String value){
        PrefsHelper.putString(context, S_REPORT_FILE, "PREF_DISPLAY_NAME", value);
    }

    public String getDisplayName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_DISPLAY_NAME", "");
    }

    /**
     * Reads every bind field with optString, so a missing key becomes an empty string.
     * bindInfoJSON must not be null or the first optString call throws. Each value is first pushed
     * into BindInfoStore, then the whole set is written to preferences in one bundle.
     */
    public void saveBindInfo(Context context, UserType userType, JSONObject bindInfoJSON) throws RuntimeException{
        String isBindGP = bindInfoJSON.optString("IS_BIND_GP");
        BindInfoStore.getInstance().setGpBindStatus(isBindGP);
        String gpName = bindInfoJSON.optString("GP_NAME");
        BindInfoStore.getInstance().setGpName(gpName);
        String gpAccount = bindInfoJSON.optString("GP_ACCOUNT");
        BindInfoStore.getInstance().setGpAccount(gpAccount);
        String isBindFB = bindInfoJSON.optString("IS_BIND_FB");
        BindInfoStore.getInstance().setFbBindStatus(isBindFB);
        String fbName = bindInfoJSON.optString("FB_NAME");
        BindInfoStore.getInstance().setFbName(fbName);
        String fbAccount = bindInfoJSON.optString("FB_ACCOUNT");
        BindInfoStore.getInstance().setFbAccount(fbAccount);
        String isBindTW = bindInfoJSON.optString("IS_BIND_TW");
        BindInfoStore.getInstance().setTwBindStatus(isBindTW);
        String twName = bindInfoJSON.optString("TW_NAME");
        BindInfoStore.getInstance().setTwName(twName);
        String twAccount = bindInfoJSON.optString("TW_ACCOUNT");
        BindInfoStore.getInstance().setTwAccount(twAccount);
        String isBindLine = bindInfoJSON.optString("IS_BIND_LINE");
        BindInfoStore.getInstance().setLineBindStatus(isBindLine);
        String lineName = bindInfoJSON.optString("LINE_NAME");
        BindInfoStore.getInstance().setLineName(lineName);
        String lineAccount = bindInfoJSON.optString("LINE_ACCOUNT");
        BindInfoStore.getInstance().setLineAccount(lineAccount);
        String isBindNaver = bindInfoJSON.optString("IS_BIND_NAVER");
        BindInfoStore.getInstance().setNaverBindStatus(isBindNaver);
        String naverName = bindInfoJSON.optString("NAVER_NAME");
        BindInfoStore.getInstance().setNaverName(naverName);
        String naverAccount = bindInfoJSON.optString("NAVER_ACCOUNT");
        BindInfoStore.getInstance().setNaverAccount(naverAccount);
        // The JSON uses short keys such as IS_BIND_HW, but the bundle below stores the value under
        // PREF_IS_BIND_HUAWEI, which is the key getHuaweiBindStatus reads.
        String isBindHW = bindInfoJSON.optString("IS_BIND_HW");
        BindInfoStore.getInstance().setHuaweiBindStatus(isBindHW);
        // PGS has only a bind status here, with no name or account field.
        String isBindPGS = bindInfoJSON.optString("IS_BIND_PGS");
        BindInfoStore.getInstance().setPgsBindStatus(isBindPGS);
        String huaweiName = bindInfoJSON.optString("HUAWEI_NAME");
        BindInfoStore.getInstance().setHuaweiName(huaweiName);
        String huaweiAccount = bindInfoJSON.optString("HUAWEI_ACCOUNT");
        BindInfoStore.getInstance().setHuaweiAccount(huaweiAccount);
        String isBindVK = bindInfoJSON.optString("IS_BIND_VK");
        BindInfoStore.getInstance().setVkBindStatus(isBindVK);
        String vkName = bindInfoJSON.optString("VK_NAME");
        BindInfoStore.getInstance().setVkName(vkName);
        String vkAccount = bindInfoJSON.optString("VK_ACCOUNT");
        BindInfoStore.getInstance().setVkAccount(vkAccount);

        // Email, phone and third-party bind records carry only a status flag, with no name or
        // account.
        String isBindEmail = bindInfoJSON.optString("IS_BIND_EMAIL");
        BindInfoStore.getInstance().setEmailBindStatus(isBindEmail);
        String isBindPhone = bindInfoJSON.optString("IS_BIND_PHONE");
        BindInfoStore.getInstance().setPhoneBindStatus(isBindPhone);
        String isBindThird = bindInfoJSON.optString("IS_BIND_THIRD");
        BindInfoStore.getInstance().setThirdBindStatus(isBindThird);

        // The bundle keys must match the keys the getters below read from S_REPORT_FILE. Renaming
        // one side without the other makes that getter fall back to its default.
        Bundle bindInfoBundle = new Bundle();
        bindInfoBundle.putString("PREF_IS_BIND_GP", isBindGP);
        bindInfoBundle.putString("PREF_GP_NAME", gpName);
        bindInfoBundle.putString("PREF_GP_ACCOUNT", gpAccount);
        bindInfoBundle.putString("PREF_IS_BIND_FB", isBindFB);
        bindInfoBundle.putString("PREF_FB_NAME", fbName);
        bindInfoBundle.putString("PREF_FB_ACCOUNT", fbAccount);
        bindInfoBundle.putString("PREF_IS_BIND_TW", isBindTW);
        bindInfoBundle.putString("PREF_TW_NAME", twName);
        bindInfoBundle.putString("PREF_TW_ACCOUNT", twAccount);
        bindInfoBundle.putString("PREF_IS_BIND_LINE", isBindLine);
        bindInfoBundle.putString("PREF_LINE_NAME", lineName);
        bindInfoBundle.putString("PREF_LINE_ACCOUNT", lineAccount);
        bindInfoBundle.putString("PREF_IS_BIND_NAVER", isBindNaver);
        bindInfoBundle.putString("PREF_NAVER_NAME", naverName);
        bindInfoBundle.putString("PREF_NAVER_ACCOUNT", naverAccount);
        bindInfoBundle.putString("PREF_IS_BIND_HUAWEI", isBindHW);
        bindInfoBundle.putString("PREF_HUAWEI_NAME", huaweiName);
        bindInfoBundle.putString("PREF_HUAWEI_ACCOUNT", huaweiAccount);
        bindInfoBundle.putString("PREF_IS_BIND_VK", isBindVK);
        bindInfoBundle.putString("PREF_VK_NAME", vkName);
        bindInfoBundle.putString("PREF_VK_ACCOUNT", vkAccount);

        bindInfoBundle.putString("PREF_IS_BIND_PGS", isBindPGS);
        bindInfoBundle.putString("PREF_IS_BIND_EMAIL", isBindEmail);
        bindInfoBundle.putString("PREF_IS_BIND_PHONE", isBindPhone);
        bindInfoBundle.putString("PREF_IS_BIND_THIRD", isBindThird);
        // Goes through the singleton rather than this, which is the same object because the
        // constructor is private.
        GlobalLoginDao.getInstance().saveBindInfoBundle(context,bindInfoBundle);
    }


    /**
     * Bind-status getters default to "0" when the key was never written. A status saved from a
     * JSON payload that lacked the key reads back as an empty string instead.
     */
    public String getGpBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_GP", "0");
    }

    public String getGpName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_GP_NAME", "");
    }
    public String getGpAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_GP_ACCOUNT", "");
    }

    public String getFbBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_FB", "0");
    }
    public String getFbName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_FB_NAME", "");
    }
    public String getFbAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_FB_ACCOUNT", "");
    }

    public String getTwBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_TW", "0");
    }
    public String getTwName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_TW_NAME", "");
    }
    public String getTwAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_TW_ACCOUNT", "");
    }

    public String getLineBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_LINE", "0");
    }
    public String getLineName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_LINE_NAME", "");
    }
    public String getLineAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_LINE_ACCOUNT", "");
    }

    public String getNaverBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_NAVER", "0");
    }
    public String getNaverName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_NAVER_NAME", "");
    }
    public String getNaverAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_NAVER_ACCOUNT", "");
    }

    public String getHuaweiBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_HUAWEI", "0");
    }
    public String getHuaweiName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_HUAWEI_NAME", "");
    }
    public String getHuaweiAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_HUAWEI_ACCOUNT", "");
    }
    public String getVkBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_VK", "0");
    }
    public String getVkName(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_VK_NAME", "");
    }
    public String getVkAccount(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_VK_ACCOUNT", "");
    }

    public String getPgsBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_PGS", "0");
    }

    /**
     * Writes the same S_REPORT_FILE key that saveBindInfo's bundle uses, so the two can overwrite
     * each other. Unlike saveBindInfo, it does not update BindInfoStore.
     */
    public void setEmailBindStatus(Context context,String value){
        PrefsHelper.putString(context, S_REPORT_FILE, "PREF_IS_BIND_EMAIL", value);
    }
    public String getEmailBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_EMAIL", "0");
    }

    public void setPhoneBindStatus(Context context,String value){
        PrefsHelper.putString(context, S_REPORT_FILE, "PREF_IS_BIND_PHONE", value);
    }
    public String getPhoneBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_PHONE", "0");
    }

    public String getThirdBindStatus(Context context){
        return PrefsHelper.getString(context, S_REPORT_FILE, "PREF_IS_BIND_THIRD", "0");
    }

    /**
     * Every user type whose platform is the credential platform is collapsed to the single
     * UserType constant for that platform before storing. userType must not be null, since
     * getPlatform is called on it.
     */
    @Override
    public void setUserType(Context context, UserType userType) {
        if(userType.getPlatform() == PlatformInfo.Platform.GOOGLE_CREDENTIAL) {
            super.setUserType(context, UserType.GOOGLE_CREDENTIAL);
        } else {
            super.setUserType(context, userType);
        }

    }

    /**
     * The base value wins when it is non-empty. Otherwise the value is read from spName and that
     * key is deleted at once. The value is not copied into the base store here, so a second call
     * returns empty unless someone saved it in between.
     */
    @Override
    public String getUserType(Context context) {
        String userType = super.getUserType(context);
        if(StringUtils.isNotEmpty(userType)) {
            return userType;
        }

        if (PrefsHelper.contains(context, spName, "PREF_USERTYPE")) {
            userType = PrefsHelper.getString(context, spName, "PREF_USERTYPE", "");
            PrefsHelper.remove(context, spName, "PREF_USERTYPE");
        }
        return userType;
    }

    /**
     * Username, password and credentials are saved only for NORMAL_TYPE with both name and
     * password non-empty. The user type is saved, and the DMA agreement set to true, on every
     * call, whatever the type and inputs.
     */
    @Override
    public void saveLoginInfo(Context context, String accountName, String pwd, UserType userType) {
        if(UserType.NORMAL_TYPE == userType){
            if (StringUtils.isNotEmpty(accountName) && StringUtils.isNotEmpty(pwd)) {
                saveUsername(context, accountName);
                // savePassword and saveCredentials are both overridden below to encrypt, so the
                // plain password is passed in here.
                savePassword(context, pwd);
                saveCredentials(context, accountName, pwd);
            }
        }
        saveUserType(context, userType);
        setDmaAgreementState(context, true);
    }

    public void setDmaAgreementState(Context context,Boolean dmaAgreement){
        PrefsHelper.putBoolean(context, spName, "PREF_DMA_AGREEMENT_STATE", dmaAgreement);
    }
    public boolean isDmaAgreed(Context context){
        return PrefsHelper.getBoolean(context, spName, "PREF_DMA_AGREEMENT_STATE", false);
    }

    public void setAgreementState(Context context,boolean agreement){
        PrefsHelper.putBoolean(context, spName, "PREF_AGREEMENT_STATE", agreement);
    }
    public boolean isAgreed(Context context){
        return PrefsHelper.getBoolean(context, spName, "PREF_AGREEMENT_STATE", false);
    }

    @Override
    public String getUsername(Context context) {
        String username = super.getUsername(context);
        if(StringUtils.isNotEmpty(username)) {
            return username;
        }

        if (PrefsHelper.contains(context, spName, "PREF_USERNAME")) {
            username = PrefsHelper.getString(context, spName, "PREF_USERNAME", "");
            PrefsHelper.remove(context, spName, "PREF_USERNAME");
        }

        return username;
    }

    /**
     * The legacy value from spName also goes through decrypt, so it must have been stored in the
     * same encrypted form. Once read, it is removed from spName and is not rewritten to
     * S_PREFS_FILE.
     */
    @Override
    public String getPassword(Context context) {
        //先從S_PREFS_FILE讀取資料，讀取不到時再到spName中取
        String password = PrefsHelper.getString(context, S_PREFS_FILE,"PREF_PWD", "");

        if(StringUtils.isEmpty(password) ) {
            if (PrefsHelper.contains(context, spName, "PREF_PWD")) {
                password = PrefsHelper.getString(context, spName, "PREF_PWD", "");

                PrefsHelper.remove(context, spName, "PREF_PWD");
            }
        }
        //空字符串不解密
        if (StringUtils.isNotEmpty(password)) {
            password = CryptoHelper.getInstance().decrypt(password);
        }
        return password;
    }


    /**
     * Only non-empty passwords are encrypted. An empty string is stored as is, so getPassword,
     * which skips decryption for empty values, reads it back unchanged.
     */
    @Override
    public void savePassword(Context context, String pwd) {
        //空字符串不加密
        if (StringUtils.isNotEmpty(pwd)) {
            pwd = CryptoHelper.getInstance().encrypt(pwd);
        }

        PrefsHelper.putString(context, S_PREFS_FILE, "PREF_PWD", pwd);
    }

    /**
     * For example, "alice-c1,bob-c2" gives two UserInfo entries whose passwords are decrypt("c1")
     * and decrypt("c2"). An empty stored string gives an empty list.
     */
    @Override
    public ArrayList<UserInfo> getAccounts(Context context) {

        String storeUsersData = PrefsHelper.getString(context, S_PREFS_FILE, "PREF_ACCOUNTS","");
        ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();

        if (StringUtils.isNotEmpty(storeUsersData)) {
            /**
             * storeUsersData   account_1-pwd_1,account_2-pwd_2
             */
            //1. 獲取各個user之間的數據
            String[] userInfoArr = storeUsersData.split(",");
            // split drops trailing empty strings, so a stored value of only commas, such as ",,",
            // gives a zero-length array and an empty list.
            if (userInfoArr == null || userInfoArr.length == 0) {
                return userInfoArrayList;
            }
            //2. 拆分各個user裡面的account和pwd
            for (int i = 0; i < userInfoArr.length; i++) {
                /**
                 * account_1-pwd_1
                 */
                // The password's ciphertext is Base64, which has no '-', so the account is all
                // before the last '-' and may hold hyphens of its own; an entry without one is
                // no account.
                int cut = userInfoArr[i].lastIndexOf('-');
                if (cut < 0) {
                    continue;
                }
                String username = userInfoArr[i].substring(0, cut);
                String pwd = CryptoHelper.getInstance().decrypt(userInfoArr[i].substring(cut + 1));

                UserInfo userInfo = new UserInfo(username, pwd);
                userInfoArrayList.add(userInfo);
            }
        }

        return userInfoArrayList;
    }

    /**
     * Skips saving when either argument is empty. Otherwise the base class receives ciphertext,
     * which matches getAccounts decrypting the part after '-'.
     */
    @Override
    public void saveCredentials(Context context, String accountName, String pwd){
        if(StringUtils.isEmpty(accountName) || StringUtils.isEmpty(pwd)){
            return;
        }

        super.saveCredentials(context, accountName, CryptoHelper.getInstance().encrypt(pwd));
    }

    /**
     * Applies the same platform collapsing as setUserType, so both storage paths record one
     * constant for the credential platform.
     */
    @Override
    public void saveUserType(Context context, UserType userType) {
        if(userType.getPlatform() == PlatformInfo.Platform.GOOGLE_CREDENTIAL) {
            super.saveUserType(context, UserType.GOOGLE_CREDENTIAL);
        } else {
            super.saveUserType(context, userType);
        }

    }

    /**
     * A true base flag wins outright. A false base flag lets the legacy spName flag decide, and
     * that flag is read once and then removed.
     */
    @Override
    public boolean isAutoLogon(Context context) {
        boolean isAutoLogon = super.isAutoLogon(context);
        if(isAutoLogon) {
            return isAutoLogon;
        }

        if (PrefsHelper.contains(context, spName, "PREF_AUTO_LOGON_FLAG")) {
            isAutoLogon = PrefsHelper.getBoolean(context, spName, "PREF_AUTO_LOGON_FLAG", false);
            PrefsHelper.remove(context, spName, "PREF_AUTO_LOGON_FLAG");
        }

        return isAutoLogon;
    }

    @Override
    public boolean isAutoLogin(Context context) {
        boolean isAutoLogin = super.isAutoLogin(context);
        if(isAutoLogin) {
            return true;
        }

        if (PrefsHelper.contains(context, spName, "PREF_AUTOLOGIN_V2")) {
            isAutoLogin = PrefsHelper.getBoolean(context, spName, "PREF_AUTOLOGIN_V2", false);
            PrefsHelper.remove(context, spName, "PREF_AUTOLOGIN_V2");
        }

        return isAutoLogin;
    }

    public void setFirstMigrateCodeLogin(Context context, boolean isFirstMigrateCodeLogin){
        PrefsHelper.putBoolean(context, spName, "PREF_FIRST_MIGRATE_CODE_LOGIN", isFirstMigrateCodeLogin);
    }

    public boolean isFirstMigrateCodeLogin(Context context){
        // Defaults to false when the flag was never written.
        return PrefsHelper.getBoolean(context, spName, "PREF_FIRST_MIGRATE_CODE_LOGIN", false);
    }
}
