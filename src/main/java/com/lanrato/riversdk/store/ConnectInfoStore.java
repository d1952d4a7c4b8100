package com.lanrato.riversdk.store;

import com.lanrato.riversdk.core.net.dns.model.ConnectInfoList;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;

/**
 * Saves the scores of freshly scored connect records to their stored rows. A row that is gone,
 * such as after a host change, stays gone.
 */
public class ConnectInfoStore {

    public void update(ConnectInfoList connectInfos) {
        for (IpConnectInfo info : connectInfos) {
            IpConnectInfoDao.updateScore(info);
        }
    }
}
