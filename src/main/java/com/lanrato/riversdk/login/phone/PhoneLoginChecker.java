package com.lanrato.riversdk.login.phone;

import com.lanrato.riversdk.account.BindInfoStore;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

/**
 * Phone login is offered where the login settings name the area codes it reaches.
 */
public final class PhoneLoginChecker {
    private PhoneLoginChecker() {
    }

    public static boolean isEnabled() {
        return !BindInfoStore.getInstance().getLoginConfig(RiverSDKApplicationProxy.getContext())
                .getPhoneAreaCodeList().isEmpty();
    }
}
