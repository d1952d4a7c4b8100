/*
 * Shared numbers and switches for the DNS scoring code; the weight and score fields are plain
 * static ints that can be changed at run time.
 */
package com.lanrato.riversdk.dns;

public final class DnsConstants {

    /**
     * 300000 ms, the period DnsManager uses for its scoring task.
     */
    public static final int SCORE_INTERVAL_MS = 1000 * 60 * 5; // 5分钟计算一次分数
    public static final long TWO_MINUTES_MS = 1000 * 60 * 2; // 2 分钟
    public static final long ONE_DAY_MS = 1000 * 60 * 60 * 24; // 一天
    public static final int MAX_CONNECT_INFO_SIZE = 80; // 单Host最多记录的IP连接信息数
    public static final int MAX_RECORD_COUNT = 90; // 最大记录数
    public static final int RETRY_DELAY_MS = 1000; // 重试的延时
    public static final int CONNECT_TIMEOUT_MS = 3000; // 连接超时
    public static final int READ_TIMEOUT_MS = 3000; // 读超时

    /**
     * DnsManager's tracking interceptor returns true only for this URL.
     */
    public static final String DNS_OVER_HTTPS_URL = "https://dns.google/resolve"; //  支持DOH的域名

    public static final int DEFAULT_STEP = 1;

    public static int successWeight = 0; //最后一次成功连接记录的权重
    public static int failWeight = 0; //最后一次错误连接记录的权重
    public static int successScoreMax = 35; //成功连接记录的最大分数
    public static int failScoreMax = 35;//错误连接记录的最大分数
    public static int successScoreMin = 15; //成功连接记录的最小分数
    public static int failScoreMin = 15; //错误连接记录的最小分数

}
