package com.lanrato.riversdk.core.net.dns.model;

import com.lanrato.riversdk.dns.DnsConstants;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connect records of one host, newest last, at most DnsConstants.MAX_CONNECT_INFO_SIZE of
 * them. It may be iterated while other threads enqueue.
 */
public class ConnectInfoList implements Iterable<IpConnectInfo> {
    private final List<IpConnectInfo> infos = new CopyOnWriteArrayList<IpConnectInfo>();

    /**
     * Adds the record at the end; a record already held moves there, and the oldest one goes
     * when the list is full.
     */
    public synchronized void enqueueInfo(IpConnectInfo info) {
        infos.remove(info);
        infos.add(info);
        if (infos.size() > DnsConstants.MAX_CONNECT_INFO_SIZE) {
            infos.remove(0);
        }
    }

    public int size() {
        return infos.size();
    }

    @Override
    public Iterator<IpConnectInfo> iterator() {
        return infos.iterator();
    }
}
