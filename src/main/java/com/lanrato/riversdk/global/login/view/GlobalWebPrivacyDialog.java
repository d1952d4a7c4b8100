/*
 * Builds a full-screen web dialog around a WebView from the SDK's manager and exposes a bridge
 * object to the page. The bridge's listener is a wrapper that dismisses the dialog before it
 * forwards to the caller. Subclasses change the bridge through createJSMethod and the page through
 * the url constructor. The wrapper and the back key both close through dismiss, which also
 * destroys the WebView.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.browser.SessionUrlBuilder;
import com.lanrato.riversdk.callback.ClickListener;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.config.GlobalApiPaths;

/**
 * The privacy policy as a web page. The page agrees through the "sdkCtrl" bridge
 * (viewProtocolFinish, onConfirm); the back key refuses (onCancel).
 */
public class GlobalWebPrivacyDialog extends BaseDialog {
    private final ClickListener clickListener;
    protected final SDKWebView webView;

    public GlobalWebPrivacyDialog(Activity activity, ClickListener clickListener) {
        this(activity, clickListener, pageUrl(GlobalApiPaths.SERVICE_PRIVACY_PRIVACY));
    }

    /** A dialog for the page at url. */
    public GlobalWebPrivacyDialog(Activity activity, final ClickListener clickListener, String url) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_dialog_style"));
        this.clickListener = clickListener;
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_webview_korea_privacy_layout"), null);
        webView = SDKWebViewManager.getInstance().createWebView(activity);
        webView.setProgressBar((ProgressBar) view.findViewById(ResourceUtils.getResourceId(getContext(), "pb_progress")));
        webView.setWebViewClient(new SDKWebViewClient(activity));
        // createJSMethod runs inside this constructor, so an override runs before the subclass's
        // fields are set and must rely only on its argument.
        SDKJSMethod jsMethod = createJSMethod(new ClickListener() {
            @Override
            public void onConfirm() {
                dismiss();
                clickListener.onConfirm();
            }

            @Override
            public void onConfirm(String params) {
                dismiss();
                clickListener.onConfirm(params);
            }

            @Override
            public void onCancel() {
                dismiss();
                clickListener.onCancel();
            }
        });
        jsMethod.setWebView(webView);
        webView.addJavascriptInterface(jsMethod, "sdkCtrl");
        ((FrameLayout) view.findViewById(ResourceUtils.getResourceId(getContext(), "fl_content_view"))).addView(webView);
        setContentView(view);
        fullScreen();
        setCancelable(false);
        // Loading comes last, after the bridge is registered, so the page can use sdkCtrl from its
        // first script.
        webView.loadUrl(url);
    }

    protected static String pageUrl(String path) {
        return SessionUrlBuilder.buildSessionUrl(ApiUrlProvider.getInstance().getUrl(1, path));
    }

    protected SDKJSMethod createJSMethod(ClickListener listener) {
        return new PrivacyJSMethod(listener);
    }

    @Override
    public void onBackPressed() {
        // Closing without agreeing destroys the WebView and tells the caller onCancel.
        dismiss();
        clickListener.onCancel();
    }

    @Override
    public void dismiss() {
        // Every close goes through here, so the WebView is destroyed whenever the dialog closes.
        webView.destroy();
        super.dismiss();
    }

    /**
     * The page's side of the privacy dialog.
     */
    public static class PrivacyJSMethod extends SDKJSMethod {
        /**
         * In the dialog this is the wrapper, which dismisses before forwarding; it is protected so
         * subclasses can reach it.
         */
        protected ClickListener listener;

        public PrivacyJSMethod(ClickListener listener) {
            this.listener = listener;
        }

        /** The player agreed on the page. */
        public void viewProtocolFinish(String params) {
            // The page's argument reaches onConfirm(params) as received; with no listener the call
            // is dropped.
            if (listener != null) {
                listener.onConfirm(params);
            }
        }
    }
}
