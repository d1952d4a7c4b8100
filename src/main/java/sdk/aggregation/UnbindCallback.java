/*
 * Reports the outcome of a platform unbind to the helper. Status 1 maps to code 0, and any other
 * status maps to code 1, each with a fixed message.
 */
package sdk.aggregation;

import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public final class UnbindCallback extends SDKCallback {
    public final AggregationContext session;

    public UnbindCallback(AggregationContext session) {
        this.session = session;
    }

    @Override
    public final void onResult(int statusCode, Map<String, String> params) {
        // params is logged through toString, so the SDK must pass a non-null map here.
        Log.d("AggregationSDKApi","onResult: 解绑接口状态 ="+statusCode+"   params = " + params.toString());
        if (statusCode == 1) {
            session.helper.onSqSDKUnbindPlatform(0,"解绑成功");
        }else {
            session.helper.onSqSDKUnbindPlatform(1,"解绑失败");
        }
    }
}
