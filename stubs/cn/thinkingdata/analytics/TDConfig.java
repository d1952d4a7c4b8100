/*
 * Stand-in for ThinkingData's TDConfig (the analytics SDK is not served). Holds the app id and
 * server URL that ThinkingAnalyticsSDK.sharedInstance(TDConfig) is built from.
 */
package cn.thinkingdata.analytics;

import android.content.Context;

public class TDConfig {
    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
