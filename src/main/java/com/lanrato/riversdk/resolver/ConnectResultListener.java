/*
 * Listens to the HTTP client's connection events. Each finished or failed connect is passed to
 * DnsManager with its host, IP, URL and outcome. Being its own factory, a single instance serves
 * every call.
 */
package com.lanrato.riversdk.resolver;

import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.dns.DnsManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Protocol;

/**
 * Hands each connect outcome of the HTTP client to DnsManager, unless RiverDataMonitor keeps the
 * URL out of network tracking.
 */
public class ConnectResultListener extends EventListener implements EventListener.Factory {

    @Override
    public EventListener create(Call call) {
        // Returns this same object for every call; it keeps no per-call state, so sharing it is
        // fine.
        return this;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // A connect that completed is recorded as a success.
        record(call, inetSocketAddress, true);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A connect that threw is recorded as a failure.
        record(call, inetSocketAddress, false);
    }

    private static void record(Call call, InetSocketAddress address, boolean isSucc) {
        HttpUrl url = call.request().url();
        if (RiverDataMonitor.getInstance().isTracked(url.toString())) {
            // Records the URL's host, the IP actually dialled (as text), the full URL and the
            // outcome. This happens only for URLs that RiverDataMonitor tracks.
            DnsManager.getInstance().recordConnectResult(url.host(), address.getAddress().getHostAddress(), url.toString(), isSucc);
        }
    }
}
