package com.lansaren.bridge.thinkingdata;

/** Result of the ThinkingData init: code 0 on success, 1 when the SDK is absent. */
public interface SDKThinkingdataListener {
    void onInitAdsResult(int code, String msg);
}
