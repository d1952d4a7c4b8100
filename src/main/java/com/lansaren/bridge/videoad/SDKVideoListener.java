/*
 * Callbacks the game implements for rewarded-video ads. They cover open, click, reward, show
 * failure with a message, close, and a price report with its placement id.
 */
package com.lansaren.bridge.videoad;

/** Rewarded-video ad events, implemented by the game. */
public interface SDKVideoListener {
    void onRewardedVideoAdOpened(String advertiserType, String placement, int status, String placementId);

    void onRewardedVideoAdPlayClicked(String advertiserType, String placement);

    void onRewardedVideoAdRewarded(String advertiserType, String placement, boolean status);

    void onRewardedVideoAdShowFailed(String advertiserType, String placement, int status, String msg);

    void onRewardedVideoAdClosed(String advertiserType, String placement);

    /**
     * The price is a long, paired with the placement id it belongs to.
     */
    void onRewardedVideoAdShowPrice(String advertiserType, String placement, long price, String placementId);
}
