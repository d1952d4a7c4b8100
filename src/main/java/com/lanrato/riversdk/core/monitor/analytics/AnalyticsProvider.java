package com.lanrato.riversdk.core.monitor.analytics;

/**
 * The analytics back ends an event can be sent to on its own.
 */
public enum AnalyticsProvider {
    APPSFLYER
}
