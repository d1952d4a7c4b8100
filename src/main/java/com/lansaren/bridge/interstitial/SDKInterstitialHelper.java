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
    public void onAdOpened(String s, String s1, int i, String s2) {
        // The callbacks do not check for a null listener. They depend on the constructor
        // registering the helper only when a listener was supplied.
        listener.onInterstitialAdOpened(s, s1, i, s2);
    }

    @Override
    public void onAdPlayClicked(String s, String s1) {
        listener.onInterstitialAdPlayClicked(s, s1);
    }

    @Override
    public void onAdRewarded(String s, String s1, boolean b) {
        listener.onInterstitialAdRewarded(s, s1, b);
    }

    @Override
    public void onAdShowFailed(String s, String placement, int i, String msg) {
        listener.onInterstitialAdShowFailed(s, placement, i, msg);
    }

    @Override
    public void onAdClosed(String s, String s1) {
        listener.onInterstitialAdClosed(s, s1);
    }

    @Override
    public void onAdShowPrice(String s, String s1, long price, String s2) {
        // The price arrives as a long and is forwarded without conversion.
        listener.onInterstitialAdShowPrice(s, s1, price,s2);
    }

}
