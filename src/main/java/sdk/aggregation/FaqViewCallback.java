/*
 * Logs the show and dismiss events of the FAQ view under the AggregationSDKApi tag. It keeps no
 * state and forwards nothing to the helper.
 */
package sdk.aggregation;

import app.util.LogUtil;

import com.lanrato.riversdk.core.callback.ShowViewCallback;

public final class FaqViewCallback extends ShowViewCallback {
    @Override
    public final void onViewShow() {
        LogUtil.log("AggregationSDKApi", "faq: onViewShow");
    }
    @Override
    public final void onViewDismiss() {
        LogUtil.log("AggregationSDKApi", "faq: onViewDismiss");
    }
}
