package com.lanrato.riversdk.store;

import com.lanrato.riversdk.core.net.dns.model.ConnectInfoList;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;

/**
 * Saves freshly scored connect records, so the stored rows carry their scores.
 */
public class ConnectInfoStore {

    public void update(ConnectInfoList connectInfos) {
        for (IpConnectInfo info : connectInfos) {
            IpConnectInfoDao.update(info);
        }
    }
}
