/*
 * Callbacks the game implements to hear banner ad events. Each one names the ad network type and
 * placement, and some also carry a status and a placement id.
 */
package com.lansaren.bridge.banner;

/** Banner ad events, implemented by the game. */
public interface SDKBannerListener {
    void onBannerAdShowFailed(String advertiserType, String placement, int status, String placementId);

    void onBannerAdOpened(String advertiserType, String placement, int status, String placementId);

    void onBannerAdClosed(String advertiserType, String placement);

    void onBannerAdRewarded(String advertiserType, String placement, boolean status);

    void onBannerAdPlayClicked(String advertiserType, String placement);
}
