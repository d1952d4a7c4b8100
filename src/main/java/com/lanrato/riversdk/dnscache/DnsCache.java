package com.lanrato.riversdk.dnscache;

import com.lanrato.riversdk.dns.DnsConstants;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The addresses the resolver found for each host, kept for DnsConstants.TWO_MINUTES_MS so that
 * the periodic pre-lookup resolves them afresh.
 */
public class DnsCache {
    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<String, Entry>();

    private static class Entry {
        final List<InetAddress> addresses;
        final long time = System.currentTimeMillis();

        Entry(List<InetAddress> addresses) {
            this.addresses = addresses;
        }
    }

    /**
     * The host's addresses, or null when none are kept or they are older than two minutes.
     */
    public static List<InetAddress> get(String host) {
        Entry entry = CACHE.get(host);
        if (entry == null || System.currentTimeMillis() - entry.time > DnsConstants.TWO_MINUTES_MS) {
            return null;
        }
        return entry.addresses;
    }

    public static void put(String host, List<InetAddress> addresses) {
        CACHE.put(host, new Entry(addresses));
    }

    public static void clear() {
        CACHE.clear();
    }
}
