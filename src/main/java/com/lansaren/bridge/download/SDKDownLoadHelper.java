/*
 * Sits between the game's ad download calls and its SDKDownLoadListener. Construction always
 * registers the instance with HelperRegistry, even when the listener is null, and download results
 * are passed back through onDownloadAdsResult. The request methods only log.
 */
package com.lansaren.bridge.download;

import app.util.LogUtil;

import app.bridge.HelperRegistry;

import app.launcher.Launcher;

public class SDKDownLoadHelper {

    private static final String TAG = "DownLoadHelper";
    private SDKDownLoadListener loadListener;

    public SDKDownLoadHelper(SDKDownLoadListener loadListener) {
        if (loadListener == null) {
            LogUtil.log(TAG, " downLoadListener is null ");
        }
        // The listener is stored even when null, and registration still follows.
        // onDownloadAdsResult guards against the null case.
        this.loadListener = loadListener;
        HelperRegistry.getInstance().addDownloadHelper(this);
    }

    // unity加载广告
    public void load(String advertiserType, String placement, String adsType) {
        LogUtil.log(TAG, "加载入口 = advertiserType = " + advertiserType + " placement = " + placement + " adsType = " + adsType);
        // This check only logs. The method goes on and does nothing more either way.
        if (Launcher.instance == null) {
            LogUtil.log(TAG, " 未初始化 不能够加载");
        }
    }

    // unity询问广告是否可用
    public boolean isAdAvailable(String advertiserType, String placement, String adsType) {
        // No ad is looked up, so this always returns false.
        boolean isAvailable = false;
        LogUtil.log(TAG, "是否可用 = " + isAvailable);
        return isAvailable;
    }

    // 广告结果，回调unity
    public void onDownloadAdsResult(String advertiserType, String placementId, int adsType, int status, String message) {
        LogUtil.log(TAG, "sdkDownLoadListener 回调游戏端数据： advertiserType = " + advertiserType + "  placementId = " + placementId + " adsType = " + adsType +
                " status = " + status + " message = " + message);
        // A null listener means the result is logged above and then dropped.
        if (loadListener != null) {
            LogUtil.log(TAG, "sdkDownLoadListener 回调游戏端数据 start ");
            loadListener.onDownloadAdsResult(advertiserType, placementId, adsType, status, message);
            LogUtil.log(TAG, "sdkDownLoadListener 回调游戏端数据 end");
        }
    }

}
