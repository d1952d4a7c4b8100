package com.lansaren.bridge.init;

/** Result of an ad SDK's init, implemented by the game. */
public interface SDKInitListener {
    void onInitAdsResult(String type, int status, String message);
}
