/*
 * Passes rewarded-video ad events on to an SDKVideoListener. The constructor stores the listener
 * and adds this helper to HelperRegistry through addCallback, but only when a listener is given.
 * Each Listener method then forwards its arguments unchanged to the matching onRewardedVideoAd
 * method.
 */
package com.lansaren.bridge.videoad;

import app.callback.Listener;

import app.bridge.HelperRegistry;

import app.util.LogUtil;

public class SDKVideoHelper implements Listener {
    private static final String TAG = "SDKVideoHelper";
    private SDKVideoListener listener;

    /**
     * With a null listener the helper is not registered, and the field stays null.
     */
    public SDKVideoHelper(SDKVideoListener videoListener) {
        if (videoListener == null) {
            LogUtil.log(TAG, "sdkVideoListener is null ,unity 为实现此回调 ");
        } else {
            this.listener = videoListener;
            HelperRegistry.getInstance().addCallback(this);
        }
    }

    //播放视频广告
    public void showVideo(String advertiserType, String placement, String adsType) {
    }

    @Override
    public void onAdOpened(String s, String s1, int i, String s2) {
        // Every callback checks for a null listener, so a call made while no listener is set does
        // nothing instead of failing.
        if (listener != null) {
            listener.onRewardedVideoAdOpened(s, s1, i, s2);
        }
    }

    @Override
    public void onAdPlayClicked(String s, String s1) {
        if (listener != null) {
            listener.onRewardedVideoAdPlayClicked(s, s1);
        }
    }

    @Override
    public void onAdRewarded(String s, String s1, boolean b) {
        if (listener != null) {
            listener.onRewardedVideoAdRewarded(s, s1, b);
        }
    }

    @Override
    public void onAdShowFailed(String s, String placement, int i,String msg) {
        if (listener != null) {
            listener.onRewardedVideoAdShowFailed(s, placement, i,msg);
        }
    }

    @Override
    public void onAdClosed(String s, String s1) {
        if (listener != null) {
            listener.onRewardedVideoAdClosed(s, s1);
        }
    }


    @Override
    public void onAdShowPrice(String s, String s1, long price, String s2) {
        // The price arrives as a long and is forwarded without conversion.
        if (listener != null) {
            listener.onRewardedVideoAdShowPrice(s, s1, price,s2);
        }
    }


}
