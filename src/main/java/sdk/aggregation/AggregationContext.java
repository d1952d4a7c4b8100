/*
 * Holds the state shared by every SDK task and callback in this package. That includes the
 * activity and SDK instance they call and the helper they report to. It also holds the values
 * gathered along the way: game id, ad channel, product details and push token.
 */
package sdk.aggregation;

import android.app.Activity;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.RiverSDKApi;

import java.util.ArrayList;

public final class AggregationContext {
    public final Activity activity;
    public final RiverSDKApi sdk;
    public SDKAggregationHelper helper;
    public String gameId;
    public String channel = "";
    /**
     * channelPending means the helper is waiting for the channel, and channelReady means the
     * channel arrived before anyone waited.
     */
    public boolean channelPending = false;
    public boolean channelReady = false;
    /**
     * ProductDetailsCallback appends here and does not clear it, so a second price request also
     * reports earlier products.
     */
    public final ArrayList productDetails = new ArrayList();
    public String fcmToken;

    public AggregationContext(Activity activity) {
        this.activity = activity;
        this.sdk = RiverSDKApi.getInstance();
    }

    public final void setHelper(SDKAggregationHelper helper) {
        this.helper = helper;
    }
}
