package com.lansaren.bridge.download;

/** Result of an ad load, implemented by the game. */
public interface SDKDownLoadListener {
    void onDownloadAdsResult(String advertiserType, String placementId, int adsType, int status, String message);
}
