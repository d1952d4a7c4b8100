package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * The login type as the tracking events name it.
 */
public final class CallLoginType {
    private CallLoginType() {
    }

    public static String get(UserType userType) {
        return userType == null ? "unknown" : userType.name().toLowerCase(java.util.Locale.US);
    }
}
