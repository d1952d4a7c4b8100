package com.lanrato.riversdk.core.monitor.interceptor;

/**
 * Keeps a request out of the SDK's network tracking: true for a URL that is not to be tracked.
 */
public interface TrackNetworkInterceptor {
    boolean intercept(String url);
}
