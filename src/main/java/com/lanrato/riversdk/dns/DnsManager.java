/*
 * Keeps per-IP connection statistics for a whitelist of hosts and uses them to reorder resolved
 * addresses. Addresses passed to sortAddresses and outcomes passed to recordConnectResult update
 * one IpConnectInfo per IP in connectInfoMap and in IpConnectInfoDao, tagged with a date key. A
 * scheduled ScoreTask rescores every record through ScoreCalculator, pushes the lists to
 * ConnectInfoStore and triggers pre-resolution of the whitelist. Hosts must be whitelisted before
 * init, init must run before the public methods act, and the recording and sorting paths return
 * early unless enabled is true.
 */
package com.lanrato.riversdk.dns;

import android.content.Context;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.net.NetworkStateManager;
import com.lanrato.riversdk.core.net.dns.model.ConnectInfoList;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnscache.DnsCache;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;
import com.lanrato.riversdk.hostchange.OnHostChangedListener;
import com.lanrato.riversdk.resolver.DnsResolver;
import com.lanrato.riversdk.score.ScoreCalculator;
import com.lanrato.riversdk.store.ConnectInfoStore;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.TaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * DNS数据管理器。
 */
public class DnsManager {
    private static final String TAG = "DNSManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DnsManager instance = null;
    /**
     * Runs only the periodic ScoreTask.
     */
    private ScheduledThreadPoolExecutor executor; // ScheduledExecutorService 线程处理
    /**
     * STATE_QUERY records that an address was seen without touching the success or failure counts.
     */
    private static final int STATE_QUERY = 0; // 请求状态
    private static final int STATE_SUCCESS = 1; // 连接成功
    private static final int STATE_FAILURE = 2; // 连接失败
    private static final long PRELOOKUP_INTERVAL_MS = 60 * 1000L; // 最小预解析间隔
    private static final long PRELOOKUP_TIMEOUT_MS = 1000 * 5L; // 预解析超时时长
    private Context context; // 上下文
    private boolean preLookupEnabled = true; // 是否启动预解析
    /**
     * On by default, since nothing turns it on; sortAddresses, recordConnectResult, setup and
     * ScoreTask's scoring all check it.
     */
    private boolean enabled = true; // 功能是否打开
    /**
     * Set only by init, after the whitelist check passes.
     */
    private volatile boolean initialized = false; // 是否完成初始化
    private volatile boolean needsRelookup = false; // 是否需要重新DNS查询
    private volatile long lastPreLookupTime = 0; // 上次预解析时间
    private ScoreTask scoreTask = null; // 定时计算分数任务
    private final DnsResolver dnsResolver = new DnsResolver(); // DNS 解析器
    private final ScoreCalculator scoreCalculator = new ScoreCalculator(); // 评分计算器
    private final ConnectInfoStore connectInfoStore = new ConnectInfoStore(); // 连接数据存储
    /**
     * Matched by exact string: hosts against the whitelist, full URLs against the blacklist.
     */
    private final Set<String> whitelistHosts = new CopyOnWriteArraySet<String>(); // 白名单地址池,IP优化优先使用
    private final Set<String> blacklistUrls = new HashSet<String>(); // 地址黑名单
    /**
     * One ConnectInfoList per whitelisted host, created on demand by getConnectInfoList.
     */
    private final Map<String, ConnectInfoList> connectInfoMap = new ConcurrentHashMap<String, ConnectInfoList>(); // DNS 数据聚合
    /**
     * Keys look like yyyy_MM_dd; the same string is stored as each record's date and used for the
     * DAO's date queries and deletes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
    private String yesterdayDate; // 昨天日期

    /**
     * 获得昨天的key
     *
     * @return 日期
     */
    private String getYesterdayDateKey() {
        // Computed once and cached, so the key stays fixed for the life of the instance.
        // Subtracting one from DAY_OF_YEAR also works on the first day of a year, because a
        // lenient Calendar rolls day 0 back to the last day of the previous year.
        if (StringUtils.isEmpty(yesterdayDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
            yesterdayDate = dateFormat.format(calendar.getTime());
        }
        return yesterdayDate;
    }

    /**
     * 获取当前的key
     *
     * @return 日期
     */
    private synchronized String getCurrentDateKey() {
        // Formatted on each call, so records written after midnight carry the new date; callers
        // on several threads share dateFormat.
        return dateFormat.format(new Date());
    }

    /**
     * 获取连接信息列表
     *
     * @param host 域名
     * @return 连接信息列表
     */
    private ConnectInfoList getConnectInfoList(String host) {
        // Creates an empty list on first use, so callers always get a non-null list for any host.
        if (!this.connectInfoMap.containsKey(host)) {
            this.connectInfoMap.putIfAbsent(host, new ConnectInfoList());
        }
        return this.connectInfoMap.get(host);
    }

    /**
     * 获取单例对象
     *
     * @return DnsManager
     */
    public static DnsManager getInstance() {
        if (null == instance) {
            synchronized (DnsManager.class) {
                if (null == instance) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 禁止构造对象
     */
    private DnsManager() {
        // Two core threads from the SDK's shared thread factory.
        this.executor = new ScheduledThreadPoolExecutor(2, TaskExecutor.THREAD_FACTORY);
    }

    /**
     * 启动线程
     */
    private void setup() {
        // Nothing is loaded or deleted unless enabled; the DAO is initialised with the context
        // before any of its other calls.
        if (this.enabled) {
            IpConnectInfoDao.init(this.context);
            // Sets the yesterday key before the load and delete task uses it.
            this.getYesterdayDateKey();
            this.submitRecordLoad();
        }
    }

    /**
     * 提交加载昨天的记录[用于计算分数]
     */
    private void submitRecordLoad() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Loads all of yesterday's rows once, then hands the same list to each whitelisted
                // host; the rows are deleted only after that.
                List<IpConnectInfo> allIpConnectInfos = loadYesterdayRecords();
                for (String host : whitelistHosts) {
                    restoreHostRecords(allIpConnectInfos, host);
                }
                deleteYesterdayRecords();
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 恢复昨天数据
     *
     * @param allIpConnectInfos 所有昨天连接记录
     * @param host              域名
     */
    private void restoreHostRecords(List<IpConnectInfo> allIpConnectInfos, String host) {
        // The host's list is created before the empty check, so it exists even when no old rows
        // are found.
        ConnectInfoList connectInfos = getConnectInfoList(host);
        if (allIpConnectInfos == null || allIpConnectInfos.size() == 0) {
            return;
        }
        // Walks the rows from last to first and enqueues only those whose host matches exactly.
        for (int i = allIpConnectInfos.size() - 1; i >= 0; i--) {
            IpConnectInfo connectInfo = allIpConnectInfos.get(i);
            if (StringUtils.isEqual(host, connectInfo.getHost())) {
                connectInfos.enqueueInfo(connectInfo);
            }
        }
        // Restored rows are scored at once instead of waiting for ScoreTask.
        calcScores(connectInfos);
    }

    /**
     * 计算评分
     *
     * @param ipConnectInfos 连接记录
     */
    private void calcScores(ConnectInfoList ipConnectInfos) {
        for (IpConnectInfo ipConnectInfo : ipConnectInfos) {
            // Each record's score comes from ScoreCalculator for its host and IP; the whole list
            // is then passed to ConnectInfoStore.
            ipConnectInfo.setScore(this.scoreCalculator.calculate(ipConnectInfo.getHost(), ipConnectInfo.getIp()));
        }
        this.connectInfoStore.update(ipConnectInfos);
    }

    /**
     * 加载昨天的记录
     *
     * @return 昨天的记录
     */
    private List<IpConnectInfo> loadYesterdayRecords() {
        return IpConnectInfoDao.queryByDate(this.getYesterdayDateKey());
    }

    /**
     * 初始化
     * 需要先添加本地缓存的域名白名单
     *
     * @param context 上下文
     */
    public void init(Context context) {
        LogHelper.d(TAG, "init context=" + context);
        // Returns without setting initialized when the whitelist is empty, so addWhitelistHost or
        // addWhitelistHosts must come first; until then sortAddresses, recordConnectResult and
        // preLookup return early.
        if (this.whitelistHosts.size() == 0) {
            return;
        }
        this.context = context;
        this.initialized = true;
        // The tracking interceptor returns true only for the DNS-over-HTTPS URL.
        RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
            @Override
            public boolean intercept(String url) {
                return DnsConstants.DNS_OVER_HTTPS_URL.equals(url);
            }
        });
        // Registers for network changes so a disconnect clears the DNS cache and the next connect
        // pre-resolves again.
        NetworkStateManager.getInstance().addListener(new NetworkChangeListener());
        // 预解析
        this.preLookup();
        // 初始化基本数据
        this.setup();
        // 延时 0 毫秒触发
        this.schedulePeriodicTask(0);
    }

    /**
     * 重置DNS对象状态及清除DNS缓存
     */
    private void clearDnsCache() {
        LogHelper.d(TAG, "clearDNSCache");
        // needsRelookup makes the next onConnected run preLookup once.
        needsRelookup = true;
        DnsCache.clear();
    }

    /**
     * 添加本地白名单
     *
     * @param host 域名
     */
    public void addWhitelistHost(String host) {
        // Null and empty hosts are ignored; a repeated host is kept once by the set.
        if (StringUtils.isNotEmpty(host)) {
            whitelistHosts.add(host);
        }
    }

    /**
     * 添加本地白名单
     *
     * @param hosts 域名列表
     */
    public void addWhitelistHosts(List<String> hosts) {
        // Null or empty lists are ignored; entries are added without the per-item empty check that
        // addWhitelistHost does.
        if (hosts != null && hosts.size() > 0) {
            whitelistHosts.addAll(hosts);
        }
    }

    /**
     * 清除白名单
     */
    public void clearWhitelist() {
        whitelistHosts.clear();
    }

    /**
     * 判断域名是否在白名单
     *
     * @param url 域名
     * @return 是否在白名单
     */
    private boolean isWhitelisted(String url) {
        // Null or empty input is never whitelisted.
        if (StringUtils.isNotEmpty(url)) {
            return whitelistHosts.contains(url);
        }
        return false;
    }

    /**
     * 添加本地黑名单
     *
     * @param url 域名
     */
    public void addBlacklistUrl(String url) {
        if (StringUtils.isNotEmpty(url)) {
            blacklistUrls.add(url);
        }
    }

    /**
     * 添加本地黑名单
     *
     * @param urls 域名列表
     */
    public void addBlacklistUrls(List<String> urls) {
        if (urls != null && urls.size() > 0) {
            blacklistUrls.addAll(urls);
        }
    }

    /**
     * 判断域名是否在黑名单
     *
     * @param url 域名
     * @return 是否在黑名单
     */
    private boolean isBlacklisted(String url) {
        if (StringUtils.isNotEmpty(url)) {
            return blacklistUrls.contains(url);
        }
        return false;
    }

    /**
     * 按照分数进行IP排序
     *
     * @param host        域名
     * @param addressList 源IP列表
     * @return 排序后的IP列表
     */
    public List<InetAddress> sortAddresses(String host, List<InetAddress> addressList) {
        LogHelper.d(TAG, "sortInetAddressList host=" + host + " addressList=" + addressList);
        // Every early exit and any caught exception return the caller's list unchanged, so scoring
        // problems leave resolution with its original order.
        if (!this.enabled) {
            return addressList;
        }
        if (addressList == null || addressList.size() == 0) {
            return addressList;
        }
        if (!this.initialized) {
            LogHelper.d(TAG, "sortInetAddressList error, call init first!");
            return addressList;
        }
        try {
            if (!this.isWhitelisted(host)) {
                LogHelper.w(TAG, "sortInetAddressList error, host(" + host + ") not in whitelist");
                return addressList;
            }
            // 创建数据，每个域名创建一个 ConnectInfoList
            getConnectInfoList(host);
            // 初始化数据 当前分数
            for (InetAddress address : addressList) {
                // Each address is recorded as a query: a new IP gets a fresh row, a known IP has
                // its update time and date refreshed and saved. Scores are not recomputed here, so
                // new IPs keep their initial score until the next scoring pass.
                updateRecord(host, address.getHostAddress(), STATE_QUERY);
            }
            // 按照分数排序
            return sortByScore(addressList, connectInfoMap.get(host));
        } catch (Exception e) {
            LogHelper.w(TAG, "sortInetAddressList error:" + e);
            return addressList;
        }
    }

    /**
     * 记录 IP 连接数据
     *
     * @param host   域名
     * @param ip     IP
     * @param url    连接的URL
     * @param isSucc 是否请求成功
     */
    public void recordConnectResult(String host, String ip, String url, boolean isSucc) {
        LogHelper.d(TAG, "recordIPConnectInfo host=" + host + " ip=" + ip + " url=" + url + " isSucc=" + (isSucc ? 1 : 0));
        if (!this.enabled) {
            return;
        }
        if (!this.initialized) {
            LogHelper.d(TAG, "recordIPConnectInfo error, call init first!");
            return;
        }
        try {
            // The whitelist is checked against the host and the blacklist against the full URL; a
            // blacklisted URL leaves the IP's counts untouched.
            if (!this.isWhitelisted(host)) {
                LogHelper.w(TAG, "recordIPConnectInfo error, host(" + host + ") not in whitelist");
                return;
            }
            if (this.isBlacklisted(url)) {
                LogHelper.w(TAG, "recordIPConnectInfo error, url(" + url + ") in blacklist");
                return;
            }
            // true counts as a success, false as a failure.
            updateRecord(host, ip, isSucc ? STATE_SUCCESS : STATE_FAILURE);
        } catch (Exception e) {
            LogHelper.w(TAG, "recordIPConnectInfo error:" + e);
        }
    }

    /**
     * 插入的IP记录，默认只插入当前时间
     *
     * @param host  域名
     * @param ip    IP地址
     * @param state 连接状态[0 查询，1 成功 2 失败]
     */
    private void insertRecord(String host, String ip, int state) {
        ConnectInfoList connectInfos = getConnectInfoList(host);
        IpConnectInfo connectInfo = new IpConnectInfo();
        // One timestamp serves as the update time and as the success or failure time.
        long currentTimeMillis = System.currentTimeMillis();
        connectInfo.setUpdateTime(currentTimeMillis);
        connectInfo.setHost(host);
        connectInfo.setIp(ip);
        connectInfo.setDate(getCurrentDateKey());
        // A success or failure starts its count at 1; a query leaves both counts at their
        // defaults.
        if (state == STATE_SUCCESS) {
            connectInfo.setSuccessCount(1);
            connectInfo.setLastSuccessTime(currentTimeMillis);
        } else if (state == STATE_FAILURE) {
            connectInfo.setFailCount(1);
            connectInfo.setLastFailTime(currentTimeMillis);
        }
        // 加入到队列
        connectInfos.enqueueInfo(connectInfo);
        // 将此条数据插入数据库。
        IpConnectInfoDao.insert(connectInfo);
    }

    /**
     * 更新内存中的IP记录
     *
     * @param host  域名
     * @param ip    IP
     * @param state 连接状态[0 查询，1 成功 2 失败]
     */
    private void updateRecord(String host, String ip, int state) {
        ConnectInfoList connectInfos = getConnectInfoList(host);
        // 获取内存中已经存储的当前日期的连接数据
        IpConnectInfo connectInfo = findRecord(connectInfos, ip, getCurrentDateKey());
        // 如果内存中连接数据为空,则认为是新添加的数据,直接入库
        if (connectInfo == null) {
            // An IP with no record in memory gets a new row inserted into the DAO; otherwise the
            // existing row is changed in place and updated.
            insertRecord(host, ip, state);
            return;
        }
        // 记录当前时间
        long currentTimeMillis = System.currentTimeMillis();
        connectInfo.setUpdateTime(currentTimeMillis);
        connectInfo.setHost(host);
        connectInfo.setIp(ip);
        connectInfo.setDate(getCurrentDateKey());
        if (state == STATE_SUCCESS) {
            // Counts grow by one per result, so successCount 3 becomes 4 and lastSuccessTime is
            // set to now; a query changes neither count.
            connectInfo.setSuccessCount(connectInfo.getSuccessCount() + 1);
            connectInfo.setLastSuccessTime(currentTimeMillis);
        } else if (state == STATE_FAILURE) {
            connectInfo.setFailCount(connectInfo.getFailCount() + 1);
            connectInfo.setLastFailTime(currentTimeMillis);
        }
        // 加入到队列
        connectInfos.enqueueInfo(connectInfo);
        // 更新对象
        IpConnectInfoDao.update(connectInfo);
    }

    /**
     * 清除内存缓存及数据库
     */
    private void clearCache() {
        // Drops every host's records from memory and deletes all stored rows.
        this.connectInfoMap.clear();
        IpConnectInfoDao.deleteAll();
    }

    /**
     * 删除昨天的数据
     */
    private void deleteYesterdayRecords() {
        IpConnectInfoDao.deleteByDate(this.getYesterdayDateKey());
    }

    /**
     * 定时器任务
     */
    private class ScoreTask implements Runnable {
        @Override
        public void run() {
            // Scores only when there are records and enabled is set; the pre-lookup below runs
            // either way.
            if (connectInfoMap != null && !connectInfoMap.isEmpty() && enabled) {
                // 计算连接数据所有 IP 分数
                long currentTimeMillis = System.currentTimeMillis();
                // 计算之前的 DNS 数据
                Map<String, ConnectInfoList> previousAggregatedInfo = new HashMap<String, ConnectInfoList>(connectInfoMap);
                // 计算最新的DNS 数据
                for (Map.Entry<String, ConnectInfoList> entry : connectInfoMap.entrySet()) {
                    // Every host's records are rescored and sent to ConnectInfoStore in one pass.
                    LogHelper.i(TAG, "calScore host:" + entry.getKey() + " size:"
                            + entry.getValue().size());
                    calcScores(entry.getValue());
                }
                // The copy taken before scoring is put back over the map, which keeps the lists
                // other threads created meanwhile.
                connectInfoMap.putAll(previousAggregatedInfo);
                previousAggregatedInfo.clear();
                LogHelper.i(TAG, "calScore cost " + (System.currentTimeMillis() - currentTimeMillis) + "ms");
            }
            // 预解析
            if (preLookupEnabled) {
                // Runs once per scoring period; at 300000 ms this is well past the 60000 ms
                // pre-lookup spacing, so these periodic calls do not throttle each other.
                preLookup();
            }
        }
    }

    /**
     * 创建计算分数定时器
     *
     * @param initialDelay 首次执行延时
     */
    private void schedulePeriodicTask(long initialDelay) {
        // The same ScoreTask object is reused for every schedule call.
        if (scoreTask == null) {
            scoreTask = new ScoreTask();
        }
        // Fixed-rate scheduling: first run after initialDelay, then every SCORE_INTERVAL_MS; an
        // exception escaping run stops all later runs.
        executor.scheduleAtFixedRate(scoreTask, initialDelay, DnsConstants.SCORE_INTERVAL_MS,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 同一域名下 按照分数排序IP
     *
     * @param addressList    源地址列表
     * @param ipConnectInfos 连接信息列表
     * @return 排序后的地址列表
     */
    private List<InetAddress> sortByScore(List<InetAddress> addressList,
                                          final ConnectInfoList ipConnectInfos) {
        // 如果只有1个或没有, 没必要进行排序
        if (addressList == null || addressList.size() <= 1) {
            // Lists of zero or one address are returned as the same object, not a copy.
            return addressList;
        }
        // 如果当前存储的连接数据为空 则返回原始的地址
        if (ipConnectInfos == null || ipConnectInfos.size() == 0) {
            return addressList;
        }

        // Sorting works on a copy, so the caller's list is never reordered.
        List<InetAddress> newAddressList = new ArrayList<InetAddress>(addressList);
        // One date key for the whole sort, formatted once rather than on each comparison.
        final String today = getCurrentDateKey();
        Collections.sort(newAddressList, new Comparator<InetAddress>() {
            @Override
            public int compare(InetAddress address1, InetAddress address2) {
                // Null addresses and equal scores compare as equal, and an IP without a record
                // scores 0; otherwise the higher score sorts first, so scores 20 and 30 put the 30
                // address ahead.
                if (address1 == null || address2 == null) {
                    return 0;
                }
                IpConnectInfo connectInfo1 = findRecord(ipConnectInfos, address1.getHostAddress(), today);
                IpConnectInfo connectInfo2 = findRecord(ipConnectInfos, address2.getHostAddress(), today);
                // 分数高的排在前面
                return Integer.compare(connectInfo2 == null ? 0 : connectInfo2.getScore(),
                        connectInfo1 == null ? 0 : connectInfo1.getScore());
            }
        });
        return newAddressList;
    }

    /**
     * 查找IP对应的记录
     *
     * @param ipConnectInfos 连接数据
     * @param ip             IP
     * @param date           日期
     * @return 返回数据
     */
    private IpConnectInfo findRecord(ConnectInfoList ipConnectInfos, String ip, String date) {
        // Returns the first record whose IP string equals the given one, or null when the list is
        // null, empty or has no match.
        if (ipConnectInfos != null && ipConnectInfos.size() != 0) {
            for (IpConnectInfo connectInfo : ipConnectInfos) {
                if (StringUtils.isEqual(ip, connectInfo.getIp())) {
                    return connectInfo;
                }
            }
        }
        return null;
    }

    /**
     * 网络状态监听
     */
    private class NetworkChangeListener implements NetworkStateManager.NetworkStateListener {
        @Override
        public void onConnected() {
            LogHelper.d(TAG + "$DnsNetworkChangeListener", "onConnected");
            // Acts only after a disconnect set the flag, and clears it first so one reconnect
            // triggers one pre-lookup.
            if (needsRelookup) {
                needsRelookup = false;
                preLookup();
            }
        }

        @Override
        public void onDisconnected() {
            LogHelper.d(TAG + "$DnsNetworkChangeListener", "onDisconnected");
            // 连接断开,需要清除DNS缓存，下次重新解析
            clearDnsCache();
        }
    }

    /**
     * 预解析
     */
    private void preLookup() {
        // 预解析
        LogHelper.d(TAG, "preLookup");
        if (!this.preLookupEnabled) {
            return;
        }
        if (!this.initialized) {
            LogHelper.d(TAG, "preLookup error, call init first!");
            return;
        }
        // An empty whitelist leaves nothing to resolve and does not update lastPreLookupTime.
        if (this.whitelistHosts.size() == 0) {
            return;
        }
        // now is captured before submission and reused by the task to log the total time.
        final long now = System.currentTimeMillis();
        // 判断周期
        if (lastPreLookupTime != 0 && (now - lastPreLookupTime < PRELOOKUP_INTERVAL_MS)) {
            // Calls within 60000 ms of the last accepted one land here: accepted at t, a call at
            // t+30000 is refused and one at t+60000 proceeds; a zero time means none has run yet.
            LogHelper.d(TAG, "preLookup error, too frequently!");
            return;
        }
        // 记录调用时间
        lastPreLookupTime = now;
        // 提交子线程
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (String host : whitelistHosts) {
                    // 遍历白名单进行DNS预解析
                    try {
                        // Each whitelisted host is resolved through DnsResolver; an
                        // UnknownHostException for one host is printed and the loop moves on to
                        // the next.
                        dnsResolver.lookup(host);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                LogHelper.i(TAG, "preLookup cost " + (System.currentTimeMillis() - now) + "ms.");
                return null;
            }
        };
        // 异步加载
        TaskExecutor.getInstance().submit(callable, PRELOOKUP_TIMEOUT_MS);
    }

    /**
     * Resets DnsManager when the API host changes: stored records, whitelist and DNS cache are
     * cleared, then the whitelist is refilled from ApiUrlProvider's host list.
     */
    public static class HostChangeListener implements OnHostChangedListener {
        @Override
        public void onHostChanged(String newHost) {
            DnsManager dnsManager = DnsManager.getInstance();
            // Clearing the whitelist before refilling it drops hosts absent from the new list.
            dnsManager.clearCache();
            dnsManager.clearWhitelist();
            dnsManager.clearDnsCache();
            dnsManager.addWhitelistHosts(ApiUrlProvider.getInstance().getHostList());
        }
    }
}
