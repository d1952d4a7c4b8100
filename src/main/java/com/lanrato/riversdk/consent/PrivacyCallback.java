package com.lanrato.riversdk.consent;

/**
 * The result of the privacy consent.
 */
public interface PrivacyCallback {
    void onAcceptPrivacy();

    void onRefusePrivacy();
}
