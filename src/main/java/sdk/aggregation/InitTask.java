/*
 * Runs the SDK's initialisation against the session's activity. When the callback arrives, it
 * copies the returned gid into session.gameId.
 */
package sdk.aggregation;

import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public final class InitTask implements Runnable {
    public final AggregationContext session;
    public InitTask(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void run() {
        session.sdk.sqSDKInit(session.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                Log.d("AggregationSDKApi", "三七初始化结果 : statusCode = " + statusCode + "  返回的数据 params = " + params.toString());
                // gameId is set whatever the status code is. It becomes null when the map has no
                // gid.
                session.gameId = params.get("gid");
            }
        });
    }
}
