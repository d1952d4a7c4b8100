/*
 * Asks the SDK to log out and translates its result for the helper. Status 1 becomes code 0 with a
 * fixed success message. Any other status becomes code 1 with the SDK's msg, or a fixed failure
 * text when msg is absent.
 */
package sdk.aggregation;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;

import app.util.LogUtil;

import java.util.Map;

public final class LogoutTask implements Runnable {
    public final AggregationContext session;
    public LogoutTask(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void run() {
        session.sdk.sqSDKLogout(session.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                String msg = params.get("msg");
                LogUtil.log("AggregationSDKApi", "onResult: statusCode = " + statusCode + " message = " + msg);
                SDKAggregationHelper helper = session.helper;
                // With no helper set, the result is only logged and then dropped.
                if (helper == null) return;
                if (statusCode == 1) {
                    helper.onLogout(0, "登出成功");
                } else {
                    helper.onLogout(1, msg == null ? "登出失败" : msg);
                }
            }
        });
    }
}
