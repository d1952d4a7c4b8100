/*
 * Callbacks the game implements for interstitial ads. They cover open, click, reward, show failure
 * with a message, close, and a price report that comes with its placement id.
 */
package com.lansaren.bridge.interstitial;

/** Interstitial ad events, implemented by the game. */
public interface SDKInterstitialListener {
    void onInterstitialAdOpened(String advertiserType, String placement, int status, String placementId);

    void onInterstitialAdPlayClicked(String advertiserType, String placement);

    void onInterstitialAdRewarded(String advertiserType, String placement, boolean status);

    void onInterstitialAdShowFailed(String advertiserType, String placement, int status, String msg);

    void onInterstitialAdClosed(String advertiserType, String placement);

    /**
     * The price is passed as a long, paired with the placement id it belongs to.
     */
    void onInterstitialAdShowPrice(String advertiserType, String placement, long price, String placementId);
}
