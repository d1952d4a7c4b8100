package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's analytics front end.
 */
public class RiverDataMonitor {
    private static final RiverDataMonitor INSTANCE = new RiverDataMonitor();

    private final List<TrackNetworkInterceptor> networkInterceptors = new CopyOnWriteArrayList<>();

    public static RiverDataMonitor getInstance() {
        return INSTANCE;
    }

    /** A purchase goes to the store of the channel ("google") to be paid. */
    public void trackConcretePurchase(PurchaseInfo purchaseInfo, String channel) {
        LogHelper.i("RiverDataMonitor", "concrete purchase channel=" + channel + " " + purchaseInfo);
    }

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }
}
