package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;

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

    public void addTrackNetworkInterceptor(TrackNetworkInterceptor interceptor) {
        networkInterceptors.add(interceptor);
    }

    /**
     * False when one of the interceptors keeps the URL out of network tracking.
     */
    public boolean isTracked(String url) {
        for (TrackNetworkInterceptor interceptor : networkInterceptors) {
            if (interceptor.intercept(url)) {
                return false;
            }
        }
        return true;
    }
}
