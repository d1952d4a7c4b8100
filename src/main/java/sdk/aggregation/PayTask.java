/*
 * Starts an in-app purchase with the caller's Bundle and translates the SDK's result into the
 * helper's onPayResult codes. Status 1 reports 0 as success, -1 reports -1 as cancelled, and 0
 * reports 1 with the SDK's errorMsg. Cancellations and failures are also posted to CrashReport as
 * caught exceptions. Product id and cpOrderId are echoed back from the result map, with null
 * turned into an empty string.
 */
package sdk.aggregation;

import android.os.Bundle;

import app.util.LogUtil;
import app.util.StringUtil;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public final class PayTask implements Runnable {
    public final AggregationContext session;
    public final Bundle payParams;
    public PayTask(AggregationContext session, Bundle payParams) {
        this.session = session;
        this.payParams = payParams;
    }
    @Override
    public final void run() {
        session.sdk.sqSDKInAppPurchase(session.activity, payParams, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                SDKAggregationHelper helper = session.helper;
                // Without a helper the result is dropped before it is even logged.
                if (helper == null) return;
                LogUtil.log("AggregationSDKApi", "pay onResult:  statusCode = " + statusCode + " params = " + params.toString());
                String msg = params.get("msg");
                String productId = params.get("productId");
                String cpOrderId = params.get("cpOrderId");
                if (1 == statusCode) {
                    LogUtil.log("AggregationSDKApi", "productId: " + productId);
                    helper.onPayResult(0, StringUtil.nullToEmpty(productId), StringUtil.nullToEmpty(cpOrderId), "支付成功");
                } else if (-1 == statusCode) {
                    helper.onPayResult(-1, StringUtil.nullToEmpty(productId), StringUtil.nullToEmpty(cpOrderId), "取消支付");
                    CrashReport.postCatchedException(new Exception("pay cancel statusCode = " + statusCode + " message = " + msg));
                } else if (statusCode == 0) {
                    String errorCode = params.get("errorCode");
                    String errorMsg = params.get("errorMsg");
                    LogUtil.log("AggregationSDKApi", "pay fail onResult: message = " + msg + " errorMessage = " + errorMsg + " errorCode = " + errorCode);
                    // The text sent to the helper comes from errorMsg, not msg. msg appears only
                    // in the log and the crash report, e.g. errorMsg null becomes an empty
                    // message.
                    helper.onPayResult(1, StringUtil.nullToEmpty(productId), StringUtil.nullToEmpty(cpOrderId), StringUtil.nullToEmpty(errorMsg));
                    CrashReport.postCatchedException(new Exception("pay fail statusCode = " + statusCode + " message = " + msg + " errorMessage = " + errorMsg));
                }
            }
        });
    }
}
