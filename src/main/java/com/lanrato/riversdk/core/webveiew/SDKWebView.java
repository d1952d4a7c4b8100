package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The SDK's web view: JavaScript on, a progress bar that follows the load.
 */
public class SDKWebView extends WebView {
    private ProgressBar progressBar;
    private View navigationContainer;

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SDKWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** The host's bar over the page, which the page may hide. */
    public void setNavigationContainer(View navigationContainer) {
        this.navigationContainer = navigationContainer;
    }

    public void hideNavigationContainer() {
        if (navigationContainer != null) {
            navigationContainer.setVisibility(View.GONE);
        }
    }

    /** Runs the script in the page, on the main thread. */
    public void invokeJsScript(final String script) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Goes back a page when it can; tells the caller whether it did. */
    public void canReturn(ResultCallback<Boolean> callback) {
        boolean back = canGoBack();
        if (back) {
            goBack();
        }
        callback.onResult(back);
    }
}
