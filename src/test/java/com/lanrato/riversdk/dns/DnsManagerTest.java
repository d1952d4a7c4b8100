/*
 * Robolectric tests of DnsManager's connect records as a game start sets them up. A platform
 * server runs for each test. IpConnectInfoDao stores one record per host, IP and day, dated in the
 * form yyyy_MM_dd, and the helper record reads today's row. The tests cover which hosts and URLs
 * are recorded, how scoring reorders resolved addresses, carrying yesterday's counts into today,
 * clearing records on an API host change, and failed connects.
 */
package com.lanrato.riversdk.dns;

import com.lanrato.riversdk.api.ApiUrlProvider;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.dao.IpConnectInfoDao;
import com.lanrato.riversdk.dnscache.DnsCache;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;
import com.lanrato.riversdk.resolver.ConnectResultListener;
import com.lanrato.riversdk.resolver.DnsResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.launcher.Launcher;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** DNS optimisation as the game's start sets it up: host lists, scoring, host changes, failures. */
@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {
    private final DnsManager dns = DnsManager.getInstance();
    /**
     * This is the time the test object was created. A wait counts a connect only if its success or
     * fail time is at or after this, so rows left by earlier runs do not satisfy it.
     */
    private final long start = System.currentTimeMillis();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // Launcher.instance is cleared so each test starts the game afresh.
        Launcher.instance = null;
        server = startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Today's stored record of this host and IP, or null. */
    private static IpConnectInfo record(String host, String ip) {
        // The date is formatted the same way the stored records are keyed, so only today's rows
        // are searched.
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date());
        for (IpConnectInfo info : IpConnectInfoDao.queryByDate(today)) {
            if (info.getHost().equals(host) && info.getIp().equals(ip)) {
                return info;
            }
        }
        return null;
    }

    /** Starts the game and waits until the startup request's connect is recorded. */
    private void startGameAndConnect(boolean succeeds) throws InterruptedException {
        startGame(null);
        waitFor(() -> record("127.0.0.1", "127.0.0.1") != null
                && (succeeds ? record("127.0.0.1", "127.0.0.1").getLastSuccessTime() : record("127.0.0.1", "127.0.0.1").getLastFailTime()) >= start);
    }

    @Test
    public void recordsWhitelistedHostsButNoBlacklistedUrl() throws Exception {
        startGameAndConnect(true);
        // other.test is not whitelisted yet, so nothing is recorded for it.
        dns.recordConnectResult("other.test", "127.0.0.4", "http://other.test/", true);
        dns.addBlacklistUrl("http://127.0.0.1/blocked");
        dns.recordConnectResult("127.0.0.1", "127.0.0.5", "http://127.0.0.1/blocked", true);
        assertNull(record("other.test", "127.0.0.4"));
        assertNull(record("127.0.0.1", "127.0.0.5"));

        dns.addWhitelistHost("other.test");
        dns.recordConnectResult("other.test", "127.0.0.4", "http://other.test/", true);
        // Once the host is whitelisted, the same call stores a record with one success.
        assertEquals(1, record("other.test", "127.0.0.4").getSuccessCount());
    }

    @Test
    public void anAddressThatFailedSortsBehindOneThatSucceeded() throws Exception {
        startGameAndConnect(true);
        dns.recordConnectResult("127.0.0.1", "127.0.0.2", "http://127.0.0.1/", false);
        dns.recordConnectResult("127.0.0.1", "127.0.0.3", "http://127.0.0.1/", true);
        InetAddress failed = InetAddress.getByAddress(new byte[]{127, 0, 0, 2});
        InetAddress succeeded = InetAddress.getByAddress(new byte[]{127, 0, 0, 3});
        List<InetAddress> resolved = Arrays.asList(failed, succeeded);
        // Before a scoring pass, sortAddresses returns the resolved order unchanged.
        assertEquals(resolved, dns.sortAddresses("127.0.0.1", resolved));

        // The periodic scoring pass.
        Field scoreTask = DnsManager.class.getDeclaredField("scoreTask");
        // The private scoreTask is run directly rather than waiting for its schedule.
        scoreTask.setAccessible(true);
        ((Runnable) scoreTask.get(dns)).run();
        // After scoring, the address that succeeded comes ahead of the one that failed.
        assertEquals(Arrays.asList(succeeded, failed), dns.sortAddresses("127.0.0.1", resolved));
        // The failed address's score is set to the negative of failScoreMin.
        assertEquals(-DnsConstants.failScoreMin, record("127.0.0.1", "127.0.0.2").getScore());
    }

    @Test
    public void yesterdaysCountsCarryIntoToday() throws Exception {
        Calendar day = Calendar.getInstance();
        // The record is dated one day before today.
        day.add(Calendar.DAY_OF_YEAR, -1);
        IpConnectInfo yesterday = new IpConnectInfo();
        yesterday.setHost("127.0.0.1");
        yesterday.setIp("127.0.0.9");
        yesterday.setDate(new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(day.getTime()));
        yesterday.setSuccessCount(5);
        // The server of the last start: no host change at this one clears the records.
        ApiUrlProvider.getInstance().getUrl(7, "sdk/startup");
        // The game has not started yet, so the DAO is initialised here to store yesterday's row.
        IpConnectInfoDao.init(RuntimeEnvironment.getApplication());
        IpConnectInfoDao.insert(yesterday);
        startGameAndConnect(true);
        // The start reads yesterday's rows, then deletes them.
        waitFor(() -> IpConnectInfoDao.queryByDate(yesterday.getDate()).isEmpty());
        dns.recordConnectResult("127.0.0.1", "127.0.0.9", "http://127.0.0.1/", true);
        // Yesterday's 5 successes plus this one give 6 for today.
        assertEquals(6, record("127.0.0.1", "127.0.0.9").getSuccessCount());
    }

    @Test
    public void anApiHostChangeClearsTheRecordsAndRefillsTheWhitelist() throws Exception {
        startGameAndConnect(true);
        // The startup reply's log request has connected too.
        waitFor(() -> !server.getLogs().isEmpty());
        // The lookup fills DnsCache, so the test can then show that the host change empties it.
        new DnsResolver().lookup("127.0.0.1");
        assertNotNull(DnsCache.get("127.0.0.1"));
        dns.addWhitelistHost("old.test");

        // Port 1 changes the API host value, so the next getUrl sees a different API host.
        SDKInformation.getInstance().getGameConfig().putStringData("API_HOST", "http://127.0.0.1:1/");
        ApiUrlProvider.getInstance().getUrl(7, "sdk/startup");
        // Both the DNS cache and today's record for the host are cleared.
        assertNull(DnsCache.get("127.0.0.1"));
        assertNull(record("127.0.0.1", "127.0.0.1"));
        // The whitelist is refilled without old.test, so this connect is not recorded.
        dns.recordConnectResult("old.test", "127.0.0.6", "http://old.test/", true);
        dns.recordConnectResult("127.0.0.1", "127.0.0.7", "http://127.0.0.1:1/", true);
        assertNull(record("old.test", "127.0.0.6"));
        assertNotNull(record("127.0.0.1", "127.0.0.7"));
    }

    @Test
    public void aRefusedConnectIsRecordedAsAFailure() throws Exception {
        // The server is stopped before the game starts, so the startup connect is refused and
        // recorded through its fail time.
        server.stop();
        startGameAndConnect(false);
    }

    @Test
    public void theDnsOverHttpsUrlIsNotRecorded() throws Exception {
        startGameAndConnect(true);
        // The host is whitelisted, so the URL is the only thing that could keep this connect out
        // of the records.
        dns.addWhitelistHost("dns.google");
        Call call = new OkHttpClient().newCall(new Request.Builder().url(DnsConstants.DNS_OVER_HTTPS_URL).build());
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 8}), 443);
        new ConnectResultListener().connectFailed(call, address, Proxy.NO_PROXY, null, new IOException("refused"));
        assertNull(record("dns.google", "127.0.0.8"));
    }
}
