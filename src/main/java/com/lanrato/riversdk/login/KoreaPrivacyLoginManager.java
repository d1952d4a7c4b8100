package com.lanrato.riversdk.login;

/**
 * The login of user mode "1" in Korea privacy mode; the privacy page shows at the late trigger
 * after login, as in every mode.
 */
public class KoreaPrivacyLoginManager extends BaseLoginManager {
}
