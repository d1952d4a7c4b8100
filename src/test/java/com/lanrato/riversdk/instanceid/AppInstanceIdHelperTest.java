/*
 * Checks that after the network comes back the SDK reads the Firebase app instance id and reports
 * it, and that each failed report is retried on a timer until MAX_RETRY is reached. The test
 * advances the main looper's clock to fire each retry and counts log lines. Static retry state is
 * reset before each test so counts start fresh.
 */
package com.lanrato.riversdk.instanceid;

import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.networkBack;
import static support.SdkTestSupport.resetNetworkState;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;
import static support.SdkTestSupport.logged;

/**
 * The app instance id report on reconnect. AppsFlyer, which the game never started with its dev
 * key here, refuses each event, so the report is tried again after each timeout, three times.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstanceIdHelperTest {

    @Before
    public void setUp() throws Exception {
        Launcher.instance = null;
        resetNetworkState();
        // These statics outlive a test in the same process, so they are zeroed before each run.
        AppInstanceIdHelper.retryCount = 0;
        AppInstanceIdHelper.setReported(false);
    }

    @Test
    public void theInstanceIdGoesToAppsFlyerOnReconnectAndIsTriedThreeTimes() throws Exception {
        PlatformServer server = startServer(null);
        try {
            startGame(null);
            networkBack();
            String id = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppInstanceId().getResult();
            for (int tries = 1; tries <= 3; tries++) {
                final int expected = tries;
                // Log counts are cumulative, so on try n each of the two lines must have appeared
                // exactly n times.
                waitFor(() -> logged("get firebase instance id[user_pseudo_id]:" + id) == expected
                        && logged("---onTrackingRequestFailure reason:No dev key") == expected);
                // Advancing the main looper by ten seconds fires the pending retry timer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            }
            waitFor(() -> AppInstanceIdHelper.retryCount == AppInstanceIdHelper.MAX_RETRY);
            // Another thirty seconds shows that no fourth try follows once the retry count hits
            // the maximum.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(3, logged("report instanceId try index:"));
            assertFalse(AppInstanceIdHelper.isReported());
        } finally {
            server.stop();
        }
    }

}
