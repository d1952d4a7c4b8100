/*
 * Constants for the global SDK: a log tag, fully qualified view and helper class names held as
 * strings, a config key and storage paths. It also inherits every value in SdkConstants.
 */
package com.lanrato.riversdk.global.config;

import android.os.Environment;

import com.lanrato.riversdk.constant.SdkConstants;

/**
 * GSDK 配置文件
 *
 */
public class GlobalConfig extends SdkConstants {
    /**
     * GlobalTAG
     */
    public static final String GLOBAL_TAG = "RiverSDK_GLOBAL";

    // 类名
    public static final String GLOBAL_LOGIN_VIEW_CLASS = "com.lanrato.riversdk.global.login.view.GlobalLoginContentView";
    /**
     * These names are plain strings, so the compiler never checks them, and moving or renaming any
     * listed class must be mirrored here.
     */
    public static final String GLOBAL_LOGIN_VIEW_V2_CLASS = "com.lanrato.riversdk.global.login.view.GlobalLoginContentViewV2";
    public static final String GLOBAL_PURCHASE_VIEW_CLASS = "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    public static final String GLOBAL_JS_METHOD_CLASS = "com.lanrato.riversdk.global.webview.model.GlobalJSMethod";
    public static final String WV_ACTIVITY_PRESENTER_CLASS = "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter";
    public static final String GLOBAL_WEB_VIEW_CLASS = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
    public static final String GLOBAL_WEB_VIEW_V2_CLASS = "com.lanrato.riversdk.global.webview.view.GlobalWebContentViewV2";

    // Webview Popup Window
    public static final String GLOBAL_POPUP_WEB_VIEW_CLASS = "com.lanrato.riversdk.global.popup.GlobalPopupWebContentView";
    public static final String GLOBAL_DP_POPUP_WEB_VIEW_CLASS = "com.lanrato.riversdk.global.popup.deeplink_popup.GlobalDPPopupWebContentView";
    public static final String GLOBAL_POPUP_WEB_VIEW_V2_CLASS = "com.lanrato.riversdk.global.popup.GlobalPopupWebContentViewV2";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final String SDK_CTRL_KEY = "sdkCtrl";

    /**
     * Resolved once, when this class is first initialized, from the device's external storage
     * root. GLOBAL_DATA_PATH appends a fixed subfolder, so a root of "/storage/emulated/0" gives
     * "/storage/emulated/0/Android/data/global37".
     */
    public final static String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public final static String GLOBAL_DATA_PATH = EXTERNAL_STORAGE_PATH + "/Android/data/global37";
}
