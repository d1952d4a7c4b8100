/*
 * Robolectric tests of the net detect run. Each run starts a game, calls
 * NetDetectManager.startDetect with its activity, and polls the returned Job until it completes.
 * The tests then read the run's text log for ping failures and DNS server lines.
 */
package com.lanrato.riversdk.diagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.netdetect.NetDetectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Arrays;

import kotlinx.coroutines.Job;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.startGame;

/** The net detect run that the web page starts, pinging the hosts of the PING_HOSTS setting. */
@RunWith(RobolectricTestRunner.class)
public class NetDetectTest {

    private static String detect() throws InterruptedException {
        // Every call starts a new game and a new detect run.
        Job job = NetDetectManager.INSTANCE.startDetect(startGame(null).get());
        // The Job is polled every 50 ms, and the test fails once 60 seconds pass.
        long end = System.currentTimeMillis() + 60000;
        while (!job.isCompleted()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return NetDetectManager.INSTANCE.getDetectLog();
    }

    @Test
    public void anUnreachableHostGivesAFailureLineAndTheRunGoesOn() throws Exception {
        // The SDK information is initialised so that the game config holding PING_HOSTS can be
        // read.
        SDKInformation.getInstance().init(RuntimeEnvironment.getApplication());
        DataBundle config = SDKInformation.getInstance().getGameConfig();
        String hosts = config.getStringData("PING_HOSTS");
        // A host name with an empty label makes ping fail. The old value is restored in finally so
        // later tests still see the original hosts.
        config.putStringData("PING_HOSTS", "unreachable..host");
        try {
            String log = detect();
            // The failure becomes one line carrying ping's exit code, and the run still continues
            // to the loopback ping.
            assertTrue(log, log.contains("ping unreachable..host failed: exit code 2\n"));
            assertTrue(log, log.contains("Ping the loopback address 127.0.0.1\nPING 127.0.0.1"));
        } finally {
            config.putStringData("PING_HOSTS", hosts);
        }
    }

    @Test
    public void aLaterRunReportsOnlyTheDnsServersTheDeviceHasThen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        // Two DNS servers are set on the active network's link properties.
        properties.setDnsServers(Arrays.asList(InetAddress.getByName("127.0.0.53"), InetAddress.getByName("127.0.0.54")));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), properties);
        // The servers are listed after a tab, joined by commas.
        assertTrue(detect().contains("DNS servers:\t127.0.0.53,127.0.0.54\n"));

        properties.setDnsServers(Arrays.asList(InetAddress.getByName("127.0.0.53")));
        String log = detect();
        assertTrue(log, log.contains("DNS servers:\t127.0.0.53,null\n"));
        assertFalse(log, log.contains("127.0.0.54"));
    }
}
