/*
 * Passes banner ad events from the shared Listener interface to a game-side SDKBannerListener,
 * mapping each event to its onBanner method. An instance built with a null listener returns early:
 * it is never registered with HelperRegistry, and its listener field stays null.
 */
package com.lansaren.bridge.banner;

import app.bridge.HelperRegistry;

import app.callback.Listener;

import app.util.LogUtil;

public class SDKBannerHelper implements Listener {
    private static final String TAG = "SDKBannerHelper";

    private SDKBannerListener listener;


    public SDKBannerHelper(SDKBannerListener listener) {
        if (listener == null) {
            LogUtil.log(TAG, "Unity 未实现回调接口");
            return;
        }
        // The listener is stored before registration, so it is already set when the registry holds
        // this helper.
        this.listener = listener;
        HelperRegistry.getInstance().addBannerHelper(this);
    }


    /**
     * Unity 展示横幅广告
     */

    public void show(String type, String adType, String place) {
    }

    @Override
    public void onAdShowPrice(String advertiserType, String placement, long price, String placementId) {

    }

    @Override
    public void onAdShowFailed(String advertiserType, String placement, int status, String placementId) {
        // The event arguments are passed through unchanged.
        listener.onBannerAdShowFailed(advertiserType, placement, status, placementId);
    }

    @Override
    public void onAdOpened(String advertiserType, String placement, int status, String placementId) {
        listener.onBannerAdOpened(advertiserType, placement, status, placementId);
    }

    @Override
    public void onAdClosed(String advertiserType, String placement) {
        listener.onBannerAdClosed(advertiserType, placement);
    }

    @Override
    public void onAdRewarded(String advertiserType, String placement, boolean status) {
        listener.onBannerAdRewarded(advertiserType, placement, status);
    }

    @Override
    public void onAdPlayClicked(String advertiserType, String placement) {
        listener.onBannerAdPlayClicked(advertiserType, placement);
    }
}
