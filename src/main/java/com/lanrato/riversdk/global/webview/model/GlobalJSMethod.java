/*
 * Connects a web page to native SDK features: a few methods carry @JavascriptInterface, and the
 * rest take a single params string. Most calls hand the current activity and the raw params to one
 * shared GlobalJSPresenter. Asynchronous calls pass a FinishListener, and the presenter's reply, a
 * method name plus payload, is sent back to the page unchanged through invokeJSMethod. The
 * purchaseInfo field is set from native code through setPurchaseInfo and read by the payment and
 * tracking calls, so it should be set before the page uses them. Calls that close or open screens
 * are posted with runOnUiThread, because JavaScript interface calls arrive on a background thread.
 */
package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.consent.AdmobConsentHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.globaljs.GlobalJSPresenter;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.jsbridge.BaseJSPresenter;
import com.lanrato.riversdk.tracker.WebLoadTracker;

import java.util.Map;

public class GlobalJSMethod extends SDKJSMethod {

    public static final String TAG = "GlobalJSMethod";

    /**
     * Stays null until setPurchaseInfo is called; startPayPage, checkPurchaseStatus and
     * trackSelectThird pass it on as it is, so they receive null if the page calls them first.
     */
    protected PurchaseInfo purchaseInfo;

    /**
     * 完善用户信息后设置给Activity的结果码
     */
    public static final int RESULT_FINISH_USER_INFO = 100;
    /**
     * Created with the instance and never reassigned here, so it is not null when the page calls
     * in, even though openWebView still checks it.
     */
    protected GlobalJSPresenter presenter = new GlobalJSPresenter();

    // region js中检测调用的方法
    @JavascriptInterface
    public void closeWebview() {
        LogHelper.i(TAG, "closeWebview");
        // When no activity is attached, the close is skipped without any reply. The runnable calls
        // getActivity() again once it runs on the UI thread instead of using a captured value.
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.closeWebView(getActivity());
                }
            });
        }
    }

    @JavascriptInterface
    public void gmoCloseScreen() {
        // Unlike closeWebview, there is no null check and no hop to the UI thread. The one-string
        // overload further down does something else: it finishes the activity with a result code.
        presenter.gmoCloseScreen(getActivity());
    }

    @JavascriptInterface
    public void captchaVerifyFailed(String params) {
        // The captcha callbacks pass the params string to the presenter without parsing it here.
        presenter.captchaVerifyFailed(getActivity(), params);
    }

    @JavascriptInterface
    public void captchaVerifyCancel(String params) {
        presenter.captchaVerifyCancel(getActivity(), params);
    }

    @JavascriptInterface
    public void captchaVerifySuccess(String params) {
        presenter.captchaVerifySuccess(getActivity(), params);
    }
    // endregion

    // region js中jsb调用的方法
    public void viewProtocolFinish(String params) {
        LogHelper.i(TAG, "viewProtocolFinish:" + params);
        // Passes the application context. getActivity() is dereferenced without a null check, so
        // this throws if no activity is attached.
        presenter.viewProtocolFinish(getActivity().getApplicationContext(), params);
    }

    /**
     * 上报第三方支付结果
     */
    public void changeStoreStatus(String params) {
        LogHelper.i(TAG, "changeStoreStatus=" + params);
        // Skips the presenter and gives the raw string straight to the operation tracker.
        WebOperationTrackManager.getInstance().reportThirdPartPayResult(params);
    }

    /**
     * 检测网络
     */
    public void startNetDetect(String params) {
        LogHelper.i(TAG, "startNetDetect params = " + params);
        // params is only logged; the presenter receives just the activity.
        presenter.startNetDetect(getActivity());
    }

    /**
     * 上传日志
     */
    public void uploadLog(String params) {
        LogHelper.i(TAG, "uploadLog params = " + params);
        presenter.uploadLog(getActivity(), params);
    }

    /**
     * 切换账号
     */
    public void switchAccount(final String params) {
        LogHelper.i(TAG, "swittchAccount params = " + params);
        // The presenter decides which page method to call and with what payload; the listener only
        // relays both. The other listener-based methods follow the same pattern.
        presenter.switchAccount(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * 充值
     */
    public void startPayPage(final String params) {
        // The current purchaseInfo goes along with the params and may be null.
        presenter.openRecharge(getActivity(), params, purchaseInfo);
    }

    public void openWebView(final String params) {
        LogHelper.i(TAG, "openWebView=" + params);
        if (null != getActivity() && null != presenter) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same openLink call serves openBrowser; here false is passed and there
                    // true, and this call is the only one of the two posted to the UI thread.
                    presenter.openLink(getActivity(), params, false);
                }
            });
        }

    }

    /**
     * open Browser to load url
     */
    public void openBrowser(String params) {
        LogHelper.i(TAG, "openBrowser params = " + params);
        // Runs on the calling bridge thread, with no null check on the activity.
        presenter.openLink(getActivity(), params, true);
    }

    /**
     * Bind user accounts across platforms
     */
    public void bindAccount(final String params) {
        LogHelper.i(TAG, "bindAccount params = " + params);
        presenter.bindAccount(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * Unbind account
     */
    public void unbindAccount(final String params) {
        LogHelper.i(TAG, "unbindAccount params = " + params);
        presenter.unbindAccount(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * Sync platform ID binding info
     */
    public void syncPlatformIDBindInfo(String params) {
        LogHelper.i(TAG, "syncPlatformIDBindInfo params = " + params);
        presenter.syncPlatformIDBindInfo(getActivity(), params);
    }

    /**
     * Initialize the page information
     */
    public void initPageInfo(final String params) {
        LogHelper.i(TAG, "initPageInfo params = " + params);
        presenter.initPageInfo(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * Initialize the popup information
     */
    @Deprecated
    public void initPopupInfo(final String params) {
        LogHelper.i(TAG, "initPopupInfo params = " + params);
        presenter.initPopupInfo(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * Hide popupwindow so many days
     */
    @Deprecated
    public void hideWindowWithinDays(final String params) {
        LogHelper.i(TAG, "hideWindowWithinDays params = " + params);
        presenter.hideWindowWithinDays(getActivity(), params);
    }

    /**
     * notify native that the popup window was finished
     */
    @Deprecated
    public void onPopupWindowFinished(final String params) {
        LogHelper.i(TAG, "onPopupWindowFinished");
        // Without a web view the presenter is not told at all.
        if (getWebView() != null) {
            presenter.onPopupWindowFinished(getActivity(), getWebView(), params);
        }
    }

    /**
     * hide webview's tool bar
     */
    public void hideNavigationView(final String params) {
        LogHelper.i(TAG, "hideNavigationView" + params);
        // The toolbar is hidden directly on the web view. The presenter is then called whether or
        // not a web view exists, and its reply is relayed to the page.
        if (getWebView() != null) {
            getWebView().hideNavigationContainer();
        }
        presenter.hideNavContainerBack(params, new BaseJSPresenter.FinishListener() {
            @Override
            public void onFinished(String methodName, String response) {
                invokeJSMethod(methodName, response);
            }
        });
    }

    /**
     * clear all video caches
     */
    public void clearVideoCache(final String params) {
        // params is ignored; only the activity is passed.
        presenter.clearVideoCache(getActivity());
    }

    /**
     * 配置压缩视频配置的接口
     */
    public void compressVideoConfig(final String params) {
        presenter.compressVideoConfig(params);
    }

    /**
     * js 调用复制接口
     */
    public void copyText(final String params) {
        presenter.copyText(getActivity(), params);
    }

    /**
     * js 调用logout
     */
    public void logout(final String params) {
        LogHelper.i(TAG, "logout");
        presenter.logout(getActivity());
    }

    /**
     * 打开应用的系统设置页
     */
    public void openAppSystemSetting(final String params) {
        LogHelper.i(TAG, "openAppSystemSetting" + params);
        presenter.openAppSystemSetting(getActivity());
    }

    /**
     * 检查通知权限
     */
    public void checkNoticePerm(final String params) {
        LogHelper.i(TAG, "checkNoticePerm" + params);
        presenter.checkNoticePerm(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * check purchase status, the webview is closed afterwards
     */
    public void checkPurchaseStatus(String params) {
        LogHelper.i(TAG, "checkPurchaseStatus params = " + params);
        // The completion callback goes through the no-argument closeWebview, so the close is
        // posted to the UI thread whichever thread the callback arrives on, provided an activity
        // is still attached.
        presenter.checkPurchaseStatus(getActivity(), params, purchaseInfo, () -> {
            closeWebview();
        });
    }

    /**
     * 埋点统计
     */
    public void trackEvent(String params) {
        LogHelper.i(TAG, "trackEvent params = " + params);
        try {
            // Gson turns the JSON object into a generic Map with nested objects as maps. For
            // example, {"eventName":"a","eventKey":"b","eventValue":{"k":"v"}} yields strings and
            // a map. A malformed string, null params or a wrong type raises an exception, which is
            // caught and printed, so the event is dropped and the page gets no reply.
            Map<String, Object> map = GsonHolder.getGson().fromJson(params, Map.class);
            String eventName = (String) map.get("eventName");
            String eventKey = (String) map.get("eventKey");
            // The cast is unchecked, so non-string values inside eventValue are not rejected at
            // this point.
            Map<String, String> eventValue = (Map<String, String>) map.get("eventValue");
            RiverDataMonitor.getInstance().trackEvent(eventName, eventKey, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webView加载时间埋点统计
     *
     * @param params 存在url的时候使用url，否则使用webview当前的url
     */
    public void trackLoadTime(String params) {
        LogHelper.i(TAG, "trackLoadTime params = " + params);
        try {
            Map<String, Object> map = GsonHolder.getGson().fromJson(params, Map.class);
            // A url key that is missing or JSON null counts as absent. For example, {"time":1200}
            // gets the web view's current url added before reporting. If mWebViewWF.get() returns
            // null, the exception is caught and nothing is reported.
            if (map.get("url") == null) {
                map.put("url", mWebViewWF.get().getUrl());
            }
            RiverDataMonitor.getInstance().trackWebLoadTime(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webview加载结束标记接口
     *
     * @param params 存在url的时候使用url，否则使用webview当前的url
     */
    public void trackLoadEnd(String params) {
        LogHelper.i(TAG, "trackLoadEnd params = " + params);
        try {
            Map<String, Object> map = GsonHolder.getGson().fromJson(params, Map.class);
            // Fills the url the same way as trackLoadTime, but reports the map to WebLoadTracker
            // together with the activity.
            if (map.get("url") == null) {
                map.put("url", mWebViewWF.get().getUrl());
            }
            WebLoadTracker.INSTANCE.trackLoadEnd(getActivity(), map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完善用户信息后调用，设置结果码并关闭页面
     */
    public void improveUserInfoSuccess(String params) {
        LogHelper.i(TAG, "improveUserInfoSuccess");
        // getActivity() is used without a null check, so a missing activity throws before anything
        // is posted. On the UI thread, the result code 100 is set before finish() so that the
        // calling activity receives it.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getActivity().setResult(RESULT_FINISH_USER_INFO);
                getActivity().finish();
            }
        });
    }

    public void gmoCloseScreen(String params) {
        LogHelper.i(TAG, "gmoCloseScreen");
        // The string overload reuses improveUserInfoSuccess, so the screen closes with
        // RESULT_FINISH_USER_INFO; it does not go through the presenter.
        improveUserInfoSuccess(params);
    }

    /**
     * 埋点统计操作步骤
     */
    public void pushOpStack(String params) {
        LogHelper.i(TAG, "pushOpStack=" + params);
        WebOperationTrackManager.getInstance().addOperation(params);
    }

    /**
     * 打开Admob同意弹框
     */
    public void openAdmobConsent(String params) {
        LogHelper.i(TAG, "openAdmobConsent:" + params);
        // A new helper is created for each call; params is only logged.
        new AdmobConsentHelper().show(getActivity());
    }

    public void trackSelectThird(String params) {
        LogHelper.i(TAG, "trackSelectThird");
        // Records the "third_part" channel against whatever purchaseInfo holds at this moment,
        // which may be null; params is unused.
        RiverDataMonitor.getInstance().trackConcretePurchase(this.purchaseInfo, "third_part");
    }

    /**
     * 分享到社交应用
     */
    public void shareToSocialAPP(final String params) {
        presenter.shareToSocialApp(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }

        });
    }

    /**
     * 封装的第三方分享接口
     */
    public void openSharePanel(final String params) {
        presenter.showSharePanel(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    /**
     * 分享
     */
    @Deprecated
    public void share(final String params) {
        LogHelper.i(TAG, "share params=" + params);
        presenter.share(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }

        });
    }
    // endregion

    // region 埋点
    @Deprecated
    public void notifyVisit(String params) {
        LogHelper.i(TAG, "notifyVisit params = " + params);
        // The raw params string is forwarded without the activity.
        presenter.notifyVisit(params);
    }

    public void pushGuideOperate(final String params) {
        LogHelper.i(TAG, "pushGuideOperate" + params);
        presenter.pushGuideOperate(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    public void pushDetect(final String params) {
        LogHelper.i(TAG, "pushDetect" + params);
        presenter.pushDetect(getActivity(), params, new BaseJSPresenter.FinishListener() {

            @Override
            public void onFinished(String methodName, String params) {
                invokeJSMethod(methodName, params);
            }
        });
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        // Replaces the purchase used by later payment and tracking calls; passing null clears it.
        this.purchaseInfo = purchaseInfo;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }
    // endregion
    public void closeWebview(String params) {
        // Gives the page a one-argument close entry; params is ignored, and the null check and UI
        // thread posting of the no-argument version still apply.
        closeWebview();
    }

    public static String getLeisureModeScript(boolean isLeisureMode) {
        // Builds a script string that sets a global flag on the page; for example, true gives
        // "window.leisureModel = true;".
        return "window.leisureModel = " + isLeisureMode + ";";
    }
}
