/*
 * Receives the ad channel from the SDK, stores it on the shared session and hands it to the
 * helper. A failed result or an empty campaign falls back to "nature". If channelPending shows the
 * helper is already waiting, the helper is told at once and the flag is cleared. Otherwise
 * channelReady records that a channel value is now stored.
 */
package sdk.aggregation;

import android.text.TextUtils;
import android.util.Log;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public final class ChannelDataCallback extends SDKCallback {
    public final AggregationContext session;
    public ChannelDataCallback(AggregationContext session) {
        this.session = session;
    }
    @Override
    public final void onResult(int statusCode, Map<String, String> params) {
        Log.d("AggregationSDKApi", "----------sqSDKSetAdChannelDataCallback-------------" + params.toString());
        if (statusCode == 1) {
            String campaign = params.get("campaign");
            if (!TextUtils.isEmpty(campaign)) {
                session.channel = campaign;
            } else {
                session.channel = "nature";
            }
            if (session.channelPending) {
                SDKAggregationHelper helper = session.helper;
                // With no helper the method returns early, so channelPending stays true. The
                // channel is already stored on the session, but channelReady is left unset.
                if (helper == null) return;
                session.channelPending = false;
                helper.onSqSDKSetAdChannelDataCallback(session.channel);
            } else {
                session.channelReady = true;
            }
        } else {
            session.channel = "nature";
            if (session.channelPending) {
                SDKAggregationHelper helper = session.helper;
                if (helper == null) return;
                session.channelPending = false;
                helper.onSqSDKSetAdChannelDataCallback("nature");
            } else {
                session.channelReady = true;
            }
        }
    }
}
