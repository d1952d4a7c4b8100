package com.lanrato.riversdk.global.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewManager;
import com.lanrato.riversdk.core.popup.TriggerPopupInfo;
import com.lanrato.riversdk.global.config.GlobalConfig;
import com.lanrato.riversdk.global.popup.GlobalSDKPopupJSMethod;
import com.lanrato.riversdk.global.webview.model.GlobalJSMethod;
import com.lanrato.riversdk.popupmanager.PopupManagerBase;

/**
 * Shows one SDK page (extra "url") with the page's JS bridge GlobalJSMethod as "sdkCtrl" (a TCA
 * popup's page, extras tcaActionId, eventName, eventValue: GlobalSDKPopupJSMethod), under a bar that
 * closes it (a popup through the popup's close, as the back key and the page's finish do). Extras:
 * WEB_VIEW_ORIENTATION (int) and purchase_info (the recharge's purchase).
 */
public class GlobalWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String WEB_VIEW_ORIENTATION = "WEB_VIEW_ORIENTATION";
    public static final String PURCHASE_INFO = "purchase_info";

    /** Who hears when the next page opened closes (the game's open link and FAQ). */
    private static ShowViewCallback pendingCallback;

    private SDKWebView webView;
    private GlobalJSMethod jsMethod;
    private ShowViewCallback showViewCallback;

    public static synchronized void setShowViewCallback(ShowViewCallback callback) {
        pendingCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (GlobalWebActivity.class) {
            showViewCallback = pendingCallback;
            pendingCallback = null;
        }
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (extras.getInt(WEB_VIEW_ORIENTATION, 0) != 0) {
            setRequestedOrientation(extras.getInt(WEB_VIEW_ORIENTATION));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText("\u00d7");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        webView = SDKWebViewManager.getInstance().createWebView(this);
        webView.setNavigationContainer(close);
        webView.setWebViewClient(new GlobalWebviewClient(this));
        String tcaActionId = extras.getString("tcaActionId");
        try {
            // A popup that TCA triggered gets the popup's bridge, other pages the SDK's.
            jsMethod = tcaActionId != null ? new GlobalSDKPopupJSMethod(new TriggerPopupInfo(tcaActionId,
                    extras.getString("eventName", ""), extras.getString("eventValue", "")), new PopupManagerBase(new Runnable() {
                        @Override
                        public void run() {
                            closePage();
                        }
                    }))
                    : (GlobalJSMethod) Class.forName(GlobalConfig.GLOBAL_JS_METHOD_CLASS).newInstance();
        } catch (Exception e) {
            LogHelper.e("GlobalWebActivity", "no JS bridge " + GlobalConfig.GLOBAL_JS_METHOD_CLASS, e);
            jsMethod = new GlobalJSMethod();
        }
        jsMethod.setWebView(webView);
        jsMethod.setPurchaseInfo((PurchaseInfo) extras.getSerializable(PURCHASE_INFO));
        webView.addJavascriptInterface(jsMethod, GlobalConfig.SDK_CTRL_KEY);
        root.addView(close);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(extras.getString(EXTRA_URL, ""));
    }

    @Override
    public void onBackPressed() {
        webView.canReturn(new SDKWebView.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean wentBack) {
                if (!wentBack) {
                    closePage();
                }
            }
        });
    }

    /** A TCA popup closes through the popup's close, which tells PopupManager; other pages finish. */
    private void closePage() {
        if (jsMethod instanceof GlobalSDKPopupJSMethod) {
            jsMethod.gmoCloseScreen();
        } else {
            finish();
        }
    }

    /** A login the page started (Facebook's) answers through the page's activity result. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RiverSDKApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        if (showViewCallback != null) {
            showViewCallback.onViewDismiss();
        }
    }
}
