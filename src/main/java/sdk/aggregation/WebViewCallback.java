/*
 * Logs the show and dismiss events of the SDK's web view under the AggregationSDKApi tag. It keeps
 * no state and forwards nothing further.
 */
package sdk.aggregation;

import app.util.LogUtil;

import com.lanrato.riversdk.core.callback.ShowViewCallback;

public final class WebViewCallback extends ShowViewCallback {
    @Override
    public final void onViewShow() {
        LogUtil.log("AggregationSDKApi", "webview: onViewShow");
    }
    @Override
    public final void onViewDismiss() {
        LogUtil.log("AggregationSDKApi", "webview: onViewDismiss");
    }
}
