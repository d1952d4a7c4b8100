package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The SDK's web view: JavaScript on, a progress bar that follows the load.
 */
public class SDKWebView extends WebView {
    private ProgressBar progressBar;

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

    /** Goes back a page when it can; tells the caller whether it did. */
    public void canReturn(ResultCallback<Boolean> callback) {
        boolean back = canGoBack();
        if (back) {
            goBack();
        }
        callback.onResult(back);
    }
}
