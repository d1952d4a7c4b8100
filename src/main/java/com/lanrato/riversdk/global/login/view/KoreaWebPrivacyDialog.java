/*
 * Shows a full-screen, non-cancelable dialog that loads a privacy page into an SDKWebView and
 * turns the page's script calls into the caller's ClickListener outcome. The page reaches Java
 * through the object registered as "sdkCtrl". Confirm paths dismiss the dialog and then call
 * onConfirm; cancel paths call onCancel without dismissing. A main-frame load failure is handled
 * like a confirm. Each stage (init, display, load_finish, load_failed, agree) is reported with a
 * URL through PrivacyLoginPresenter.trackEvent.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.presenter.PrivacyLoginPresenter;
import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONObject;

/**
 * @brief 韩国隐私协议弹框。
 */
public class KoreaWebPrivacyDialog extends BaseDialog {
    public static final String TAG = "KoreaWebPrivacyDialog";
    private Activity activity;
    private FrameLayout flContentView;
    private SDKWebView sdkWebView;
    private ProgressBar progressBar;
    private ClickListener clickListener;
    /**
     * Page to load, and the URL reported for the init, display, load_failed and agree events.
     */
    private final String url;
    private PrivacyLoginPresenter privacyLoginPresenter = new PrivacyLoginPresenter();
    /**
     * Set on the first confirm, so any later confirm from the page does nothing.
     */
    private boolean accept = false;

    public KoreaWebPrivacyDialog(Activity activity, ClickListener clickListener) {
        this(activity, clickListener, SessionUrlBuilder.buildUrl());
    }

    public KoreaWebPrivacyDialog(Activity activity, ClickListener clickListener, String url) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.activity = activity;
        this.clickListener = clickListener;
        this.url = url;
        initView();
        fullScreen();
        // Neither outside touches nor the back key close the dialog, so it ends only through the
        // page, a load failure or the caller.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        RiverDataMonitor.getInstance().trackShowPrivacy();

        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_korea_privacy_layout"), null);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        flContentView = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress"));
        // initWebView must run first, since it creates the sdkWebView that the next line adds to
        // the container.
        initWebView();
        flContentView.addView(sdkWebView);
        setContentView(view);
        // Loading starts in the constructor, before show(), so the page may already be loading or
        // finished when the dialog appears.
        loadUrl();
    }

    private void initWebView() {
        // 启动硬件加速
        setHardwareAccelerated();
        sdkWebView = SDKWebViewManager.getInstance().createWebView(activity);
        sdkWebView.setProgressBar(progressBar);
        sdkWebView.setWebViewClient(new SDKWebViewClient(activity) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reports the URL that actually finished loading, which can differ from the url
                // field after redirects.
                privacyLoginPresenter.trackEvent("load_finish", url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself counts, and errors on resources inside it are
                // ignored. A failed page is treated as accepted: the listener gets onConfirm and
                // the dialog closes instead of staying open with nothing to agree to.
                if (request != null && request.isForMainFrame()) {
                    // This callback has no URL parameter, so the dialog's configured URL is
                    // reported.
                    privacyLoginPresenter.trackEvent("load_failed", KoreaWebPrivacyDialog.this.url);
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                    dismiss();
                }
            }
        });

        // 去除webview背景色
        sdkWebView.setBackgroundColor(Color.TRANSPARENT);

        // Bridges script calls to the outer listener; this anonymous listener is the one the JS
        // method object holds as its listener.
        SDKJSMethod webMethod = new KoreaPrivacyJSMethod(new ClickListener() {
            @Override
            public void onCancel() {
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }

            @Override
            public void onConfirm(String params) {
                onConfirm();
            }

            @Override
            public void onConfirm() {
                // Example: if the page calls confirm twice, the first call sets accept, dismisses
                // and notifies, and the second finds accept true and returns.
                if (!accept) {
                    accept = true;
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onConfirm();
                    }
                }
            }
        });
        webMethod.setWebView(sdkWebView);
        // Page scripts reach webMethod under the global name sdkCtrl.
        sdkWebView.addJavascriptInterface(webMethod, "sdkCtrl");
    }

    private void loadUrl() {
        privacyLoginPresenter.trackEvent("init", url);
        sdkWebView.loadUrl(url);
    }

    private void setHardwareAccelerated() {
        if (getWindow() != null) {
            getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public void dismiss() {
        if (sdkWebView != null) {
            // Every close path comes through here, so the web view is always destroyed before the
            // window goes away.
            sdkWebView.destroy();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Asks the web view asynchronously whether it can handle back itself. Only when it reports
        // false is the listener told onCancel, and the dialog stays open either way.
        sdkWebView.canReturn(new SDKWebView.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    if (clickListener != null) {
                        clickListener.onCancel();
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        privacyLoginPresenter.trackEvent("display", url);
        super.show();
    }

    private class KoreaPrivacyJSMethod extends GlobalWebPrivacyDialog.PrivacyJSMethod {

        public KoreaPrivacyJSMethod(ClickListener listener) {
            super(listener);
        }

        /**
         * Only forwards onCancel to the listener, while exitApplication calls
         * ActivityUtils.exitApp directly.
         */
        public void exitApp(String params) {
            LogHelper.i(TAG, "exitApp params = " + params);
            if (listener != null) {
                listener.onCancel();
            }
        }

        public void exitApplication(String params) {
            LogHelper.i(TAG, "exitApplication params = " + params);
            ActivityUtils.exitApp();
        }

        public void setBackgroundColor(String params) {
            LogHelper.d(TAG, "setBackgroundColor params = " + params);
            if (params == null || params.trim().isEmpty()) {
                LogHelper.e(TAG, "setBackgroundColor - Empty or null JSON params");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(params);
                // Expects JSON such as {"colorString":"#80FF0000"}. A missing key gives
                // transparent, and bad JSON or an unparsable colour is logged and leaves the
                // current background.
                String colorString = jsonObject.optString("colorString", "#00000000");
                flContentView.setBackgroundColor(Color.parseColor(colorString));
            } catch (Exception e) {
                LogHelper.e(TAG, "setBackgroundColor - JSON parsing error", e);
            }
        }

        @Override
        public void viewProtocolFinish(String params) {
            privacyLoginPresenter.trackEvent("agree", url);
            super.viewProtocolFinish(params);
        }
    }
}
