package com.lanrato.riversdk.resolver;

import com.lanrato.riversdk.dns.DnsManager;
import com.lanrato.riversdk.dnscache.DnsCache;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves a host through the system resolver, keeps the answer in DnsCache, and returns the
 * addresses in DnsManager's order, best scored first.
 */
public class DnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> addresses = DnsCache.get(host);
        if (addresses == null) {
            addresses = Dns.SYSTEM.lookup(host);
            DnsCache.put(host, addresses);
        }
        return DnsManager.getInstance().sortAddresses(host, addresses);
    }
}
