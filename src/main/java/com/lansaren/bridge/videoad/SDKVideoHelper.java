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
    public void onAdOpened(String advertiserType, String placement, int status, String placementId) {
        // Every callback checks for a null listener, so a call made while no listener is set does
        // nothing instead of failing.
        if (listener != null) {
            listener.onRewardedVideoAdOpened(advertiserType, placement, status, placementId);
        }
    }

    @Override
    public void onAdPlayClicked(String advertiserType, String placement) {
        if (listener != null) {
            listener.onRewardedVideoAdPlayClicked(advertiserType, placement);
        }
    }

    @Override
    public void onAdRewarded(String advertiserType, String placement, boolean status) {
        if (listener != null) {
            listener.onRewardedVideoAdRewarded(advertiserType, placement, status);
        }
    }

    @Override
    public void onAdShowFailed(String advertiserType, String placement, int status,String msg) {
        if (listener != null) {
            listener.onRewardedVideoAdShowFailed(advertiserType, placement, status,msg);
        }
    }

    @Override
    public void onAdClosed(String advertiserType, String placement) {
        if (listener != null) {
            listener.onRewardedVideoAdClosed(advertiserType, placement);
        }
    }


    @Override
    public void onAdShowPrice(String advertiserType, String placement, long price, String placementId) {
        // The price arrives as a long and is forwarded without conversion.
        if (listener != null) {
            listener.onRewardedVideoAdShowPrice(advertiserType, placement, price,placementId);
        }
    }


}
