/*
 * Passes interstitial ad events on to an SDKInterstitialListener. The constructor adds this helper
 * to HelperRegistry only when a listener is given. Each Listener callback then forwards its
 * arguments unchanged to the matching onInterstitialAd method.
 */
package com.lansaren.bridge.interstitial;

import app.callback.Listener;

import app.bridge.HelperRegistry;

import app.util.LogUtil;

public class SDKInterstitialHelper implements Listener {
    private static final String TAG = "SDKInterstitialHelper";
    private SDKInterstitialListener listener;

    /**
     * With a null listener the null is only logged. The helper is not added to HelperRegistry, and
     * the field stays null.
     */
    public SDKInterstitialHelper(SDKInterstitialListener listener) {
        if (listener == null) {
            LogUtil.log(TAG, " Unity 未实现接口回调");
        } else {
            this.listener = listener;
            HelperRegistry.getInstance().addListener(this);
        }
    }

    //展示插屏广告
    public void showInterstitial(String advertiserType, String placement, String adsType) {
        LogUtil.log(TAG, "显示插屏广告 = advertiserType" + advertiserType + "  placement = " + placement +
                "  adsType = " + adsType);
    }
    @Override
    public void onAdOpened(String advertiserType, String placement, int status, String placementId) {
        // The callbacks do not check for a null listener. They depend on the constructor
        // registering the helper only when a listener was supplied.
        listener.onInterstitialAdOpened(advertiserType, placement, status, placementId);
    }

    @Override
    public void onAdPlayClicked(String advertiserType, String placement) {
        listener.onInterstitialAdPlayClicked(advertiserType, placement);
    }

    @Override
    public void onAdRewarded(String advertiserType, String placement, boolean status) {
        listener.onInterstitialAdRewarded(advertiserType, placement, status);
    }

    @Override
    public void onAdShowFailed(String advertiserType, String placement, int status, String msg) {
        listener.onInterstitialAdShowFailed(advertiserType, placement, status, msg);
    }

    @Override
    public void onAdClosed(String advertiserType, String placement) {
        listener.onInterstitialAdClosed(advertiserType, placement);
    }

    @Override
    public void onAdShowPrice(String advertiserType, String placement, long price, String placementId) {
        // The price arrives as a long and is forwarded without conversion.
        listener.onInterstitialAdShowPrice(advertiserType, placement, price,placementId);
    }

}
