package com.lanrato.riversdk.account;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in player's bind state in memory: display name, the accounts bound per platform and
 * the Korean age level.
 */
public class BindInfoStore {
    private static final BindInfoStore INSTANCE = new BindInfoStore();
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
    private final BindInfo bindInfo = new BindInfo();

    public static BindInfoStore getInstance() {
        return INSTANCE;
    }

    public BindInfo getBindInfo(Context context) {
        return bindInfo;
    }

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

    /** The age level of the account in Korea ("15", "18", ...). */
    public void setKoreaAgeLevel(String value) {
        values.put("KoreaAgeLevel", value);
    }

    public class BindInfo {
        /** A number as text, or null when the account has none. */
        public String getKoreaAgeLevel() {
            return values.get("KoreaAgeLevel");
        }
    }
}
