/*
 * A process-wide store of the logged-in player's bind state, kept as strings in one synchronized
 * map under fixed keys. Each setter writes a key that its matching isXBind or getXName reads back,
 * so a getter returns null until its setter runs and again after clear(). LoginConfig and BindInfo
 * add values read from the cloud settings store on every call, so they track setting changes
 * without caching. BindInfo, an inner class, reads the same map, which lets setGoogleLoginLib
 * override the cloud setting until clear().
 */
package com.lanrato.riversdk.account;

import android.content.Context;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.settings.SpCloudSettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in player's bind state in memory: display name and the accounts bound per platform;
 * the login settings and the Korean age level of the cloud settings.
 */
public class BindInfoStore {
    /**
     * Created eagerly at class load; every getInstance caller shares this one map and BindInfo.
     */
    private static final BindInfoStore INSTANCE = new BindInfoStore();
    /**
     * Each key is a string literal repeated in a setter and its getter, so both must be spelled
     * alike or the getter keeps returning null; the synchronized wrapper makes each single put or
     * get thread-safe.
     */
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * One BindInfo for the store's lifetime; as an inner class it reads the enclosing map, not a
     * copy.
     */
    private final BindInfo bindInfo = new BindInfo();

    public static BindInfoStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same BindInfo on each call, and its getters read live values, so a caller that
     * keeps it sees later setter changes.
     */
    public BindInfo getBindInfo(Context context) {
        return bindInfo;
    }

    /**
     * Setters store the value as given, replacing any earlier one; a null value is stored too, and
     * the getter then returns null as if unset.
     */
    public void setDisplayName(String value) {
        values.put("DisplayName", value);
    }

    public void setGpBindStatus(String value) {
        values.put("GpBindStatus", value);
    }

    public void setGpName(String value) {
        values.put("GpName", value);
    }

    public void setGpAccount(String value) {
        values.put("GpAccount", value);
    }

    public void setFbBindStatus(String value) {
        values.put("FbBindStatus", value);
    }

    public void setFbName(String value) {
        values.put("FbName", value);
    }

    public void setFbAccount(String value) {
        values.put("FbAccount", value);
    }

    public void setTwBindStatus(String value) {
        values.put("TwBindStatus", value);
    }

    public void setTwName(String value) {
        values.put("TwName", value);
    }

    public void setTwAccount(String value) {
        values.put("TwAccount", value);
    }

    public void setLineBindStatus(String value) {
        values.put("LineBindStatus", value);
    }

    public void setLineName(String value) {
        values.put("LineName", value);
    }

    public void setLineAccount(String value) {
        values.put("LineAccount", value);
    }

    public void setNaverBindStatus(String value) {
        values.put("NaverBindStatus", value);
    }

    public void setNaverName(String value) {
        values.put("NaverName", value);
    }

    public void setNaverAccount(String value) {
        values.put("NaverAccount", value);
    }

    public void setHuaweiBindStatus(String value) {
        values.put("HuaweiBindStatus", value);
    }

    public void setHuaweiName(String value) {
        values.put("HuaweiName", value);
    }

    public void setHuaweiAccount(String value) {
        values.put("HuaweiAccount", value);
    }

    public void setPgsBindStatus(String value) {
        values.put("PgsBindStatus", value);
    }

    public void setVkBindStatus(String value) {
        values.put("VkBindStatus", value);
    }

    public void setVkName(String value) {
        values.put("VkName", value);
    }

    public void setVkAccount(String value) {
        values.put("VkAccount", value);
    }

    public void setEmailBindStatus(String value) {
        values.put("EmailBindStatus", value);
    }

    public void setPhoneBindStatus(String value) {
        values.put("PhoneBindStatus", value);
    }

    public void setThirdBindStatus(String value) {
        values.put("ThirdBindStatus", value);
    }

    /**
     * The isXBind methods return the stored status string, not a boolean, and return null when the
     * status was never set or was cleared.
     */
    public String isGpBind() {
        return values.get("GpBindStatus");
    }

    public String isFbBind() {
        return values.get("FbBindStatus");
    }

    public String isTwBind() {
        return values.get("TwBindStatus");
    }

    public String isLineBind() {
        return values.get("LineBindStatus");
    }

    public String isNaverBind() {
        return values.get("NaverBindStatus");
    }

    public String isHuaweiBind() {
        return values.get("HuaweiBindStatus");
    }

    public String isVkBind() {
        return values.get("VkBindStatus");
    }

    public String isEmailBind() {
        return values.get("EmailBindStatus");
    }

    public String isPhoneBind() {
        return values.get("PhoneBindStatus");
    }

    public String isThirdBind() {
        return values.get("ThirdBindStatus");
    }

    /**
     * Names read back what the matching setName stored, or null.
     */
    public String getGpName() {
        return values.get("GpName");
    }

    public String getFbName() {
        return values.get("FbName");
    }

    public String getTwName() {
        return values.get("TwName");
    }

    public String getLineName() {
        return values.get("LineName");
    }

    public String getNaverName() {
        return values.get("NaverName");
    }

    public String getHuaweiName() {
        return values.get("HuaweiName");
    }

    public String getVkName() {
        return values.get("VkName");
    }

    /** The Google sign-in library of the next Google login: "1" Credential Manager, "2" the other. */
    public void setGoogleLoginLib(String value) {
        // Read back by BindInfo.getGoogleLoginLib, where it wins over the cloud setting until
        // clear() removes it.
        values.put("GoogleLoginLib", value);
    }

    /** The DMM account of the last DMM login. */
    public void saveDmmInfo(String dmmUserId, String dmmGamesIdSignature) {
        // Both values are replaced together; passing null for either makes its getter return null.
        values.put("DmmUserId", dmmUserId);
        values.put("DmmGamesIdSignature", dmmGamesIdSignature);
    }

    public String getDmmUserId() {
        return values.get("DmmUserId");
    }

    public String getDmmGamesIdSignature() {
        return values.get("DmmGamesIdSignature");
    }

    /** Forgets the player's binds (at logout). */
    public void clear() {
        // Removes every key, including GoogleLoginLib and the DMM values, so getGoogleLoginLib
        // falls back to the cloud setting afterwards.
        values.clear();
    }

    public LoginConfig getLoginConfig(Context context) {
        // A new LoginConfig per call; it only keeps the context, so each getter reads the current
        // cloud settings.
        return new LoginConfig(context);
    }

    /** The login settings of the cloud settings. */
    public static class LoginConfig {
        private final Context context;

        LoginConfig(Context context) {
            this.context = context;
        }

        /** The login types offered besides the guest, by name. */
        public List<String> getThirdLoginList() {
            // Comma-separated setting split into names, e.g. "google,facebook" gives ["google",
            // "facebook"].
            return list(CloudSettingsKeys.RIVERSDK_THIRD_LOGIN_LIST);
        }

        public List<String> getPhoneAreaCodeList() {
            return list(CloudSettingsKeys.RIVERSDK_AREA_CODE_LIST);
        }

        /** "1" when the Korean privacy page shows before the login. */
        public String getShowPreLoginView() {
            // Asks the cloud settings store for "0" as the fallback when the key has no value.
            return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.RIVERSDK_SHOW_PRE_LOGIN_VIEW, "0");
        }

        private List<String> list(String key) {
            String text = new SpCloudSettingsStore().getString(context, key, "");
            // Empty text gives a new, growable empty list; otherwise Arrays.asList returns a
            // fixed-size list, so add or remove on it throws UnsupportedOperationException. split
            // drops trailing empties and trims nothing: "a,b," gives [a, b], ",a" gives ["", "a"],
            // "a, b" gives ["a", " b"].
            return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split(","));
        }
    }

    public class BindInfo {
        /** "1" unless the cloud settings name the other library. */
        public String getGoogleLoginLib() {
            String lib = values.get("GoogleLoginLib");
            // Trace: after setGoogleLoginLib("2") this returns "2"; after clear() it returns the
            // cloud setting, or "1" when that has no value; the application context comes from
            // RiverSDKApplicationProxy.
            return lib != null ? lib : new SpCloudSettingsStore().getString(RiverSDKApplicationProxy.getContext(),
                    CloudSettingsKeys.RIVERSDK_GOOGLE_LOGIN_LIB, "1");
        }

        /** The game's age level in Korea ("15", "18", ...) as the cloud settings give it, or null. */
        public String getKoreaAgeLevel() {
            String level = new SpCloudSettingsStore().getString(RiverSDKApplicationProxy.getContext(),
                    CloudSettingsKeys.RIVERSDK_KOREA_AGE_LEVEL, "");
            // An empty setting becomes null, so callers test for null rather than for "".
            return level.isEmpty() ? null : level;
        }
    }
}
