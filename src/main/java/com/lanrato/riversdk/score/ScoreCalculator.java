package com.lanrato.riversdk.score;

import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dns.DnsConstants;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;

/**
 * Scores an IP of a host from its latest stored connect record: its successes score up and its
 * failures down, each side within the DnsConstants limits. The higher score sorts first.
 */
public class ScoreCalculator {

    public int calculate(String host, String ip) {
        IpConnectInfo info = IpConnectInfoDao.queryLatest(host, ip);
        if (info == null) {
            return 0;
        }
        // The weight goes to the side of the newest outcome.
        boolean lastSucceeded = info.getLastSuccessTime() > info.getLastFailTime();
        return part(info.getSuccessCount(), lastSucceeded ? DnsConstants.successWeight : 0,
                DnsConstants.successScoreMin, DnsConstants.successScoreMax)
                - part(info.getFailCount(), lastSucceeded ? 0 : DnsConstants.failWeight,
                DnsConstants.failScoreMin, DnsConstants.failScoreMax);
    }

    /**
     * 0 without records; one record scores min, each further one a step more, up to max.
     */
    private static int part(int count, int weight, int min, int max) {
        if (count == 0) {
            return 0;
        }
        return Math.min(max, min + (count - 1) * DnsConstants.DEFAULT_STEP + weight);
    }
}
