/*
 * Robolectric tests of how the datastore keeps a startup report that could not be sent and sends
 * it later. Each test resets the launcher and the network state, then checks DataEntryDao counts
 * by status and the events the platform server receives. One path is the batch upload when the
 * network comes back, another is the periodic WorkManager report, and the third shows that a
 * corrupt stored row does not block the others.
 */
package com.lanrato.riversdk.datastore;

import android.app.Activity;
import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.datastore.PeriodicReportWorker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.launcher.Launcher;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static support.SdkTestSupport.networkBack;
import static support.SdkTestSupport.resetNetworkState;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** The startup report that could not reach the server, kept by the datastore and sent later. */
@RunWith(RobolectricTestRunner.class)
public class DatastoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both resets keep the earlier tests' launcher and network flags out of this test.
        Launcher.instance = null;
        resetNetworkState();
    }

    private Activity activity;

    /** The game starts while the server is down; the datastore keeps the startup request. */
    private DataEntryDao startOffline() throws Exception {
        // The server is stopped before the game starts, so the startup request fails and ends up
        // in the datastore.
        startServer(null).stop();
        activity = startGame(null).get();
        DataEntryDao dao = new DataEntryDao(app);
        // The test waits until exactly one row is stored with status 0.
        waitFor(() -> dao.getBizDataCountByStatus(0) == 1);
        return dao;
    }

    /** The game's second init, once the server is back, leaves one datastore: the report goes once. */
    @Test
    public void aFailedStartupIsSentOnceInABatchWhenTheNetworkIsBack() throws Exception {
        DataEntryDao dao = startOffline();
        // The keys of getBizDataEntries are timestamps, and the later event must carry this same
        // one.
        String timeStamp = dao.getBizDataEntries().keySet().iterator().next();
        PlatformServer server = startServer(null);
        try {
            List<Integer> inits = new ArrayList<>();
            RiverSDKApi.getInstance().sqSDKInit(activity, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    inits.add(statusCode);
                }
            });
            // The second init succeeds, reporting status 1, now that the server is up.
            waitFor(() -> inits.equals(Collections.singletonList(1)));
            // Signalling that the network is back triggers the upload of the stored row.
            networkBack();
            // The row moves from status 0 to status 1, and each count is checked exactly.
            waitFor(() -> dao.getBizDataCountByStatus(0) == 0 && dao.getBizDataCountByStatus(1) == 1);
            // This short pause lets a second send arrive, if one happens, before the event count
            // is checked to be exactly 1.
            Thread.sleep(200);
            assertEquals(1, server.getEvents().size());
            Map<String, String> event = server.getEvents().get(0);
            assertEquals("startup", event.get("type"));
            assertEquals("1001", event.get("gameId"));
            assertEquals(timeStamp, event.get("timeStamp"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedSendIsKeptAndSentByThePeriodicReport() throws Exception {
        // A test WorkManager lets the test run the periodic report on demand.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        DataEntryDao dao = startOffline();
        networkBack();
        // The server is still down here, so the upload fails. The row must stay at status 0.
        waitFor(DatastoreTest::uploadFailed);
        assertEquals(1, dao.getBizDataCountByStatus(0));
        PlatformServer server = startServer(null);
        try {
            List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(PeriodicReportWorker.class.getName()).get();
            // Marking the initial delay as met runs the periodic worker now instead of after its
            // schedule.
            WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(runs.get(0).getId());
            waitFor(() -> server.getEvents().size() == 1 && dao.getBizDataCountByStatus(0) == 0);
            assertEquals("startup", server.getEvents().get(0).get("type"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aStoredEntryWithoutItsTypeDoesNotStopTheOthers() throws Exception {
        DataEntryDao dao = new DataEntryDao(app);
        // This row has no event type and holds cut-off JSON.
        BizDataEntry corrupt = new BizDataEntry();
        corrupt.setTimestamp("100");
        corrupt.setData("{\"gameId\":");
        dao.insert(corrupt);
        BizDataEntry startup = new BizDataEntry();
        // A valid startup row with timestamp 200 is stored after the corrupt row with timestamp
        // 100.
        startup.setEventType(BizDataEntry.STARTUP);
        startup.setTimestamp("200");
        startup.setData("{\"type\":\"startup\",\"gameId\":\"1001\",\"timeStamp\":\"200\"}");
        dao.insert(startup);
        PlatformServer server = startServer(null);
        try {
            startGame(null);
            networkBack();
            waitFor(() -> !server.getEvents().isEmpty());
            // The startup row is sent even though the corrupt row was stored before it.
            assertEquals("200", server.getEvents().get(0).get("timeStamp"));
            waitFor(() -> dao.getBizDataCountByStatus(1) == 1);
            // The corrupt row stays stored under its timestamp 100.
            assertEquals("100", dao.getBizDataEntries().keySet().iterator().next());
        } finally {
            server.stop();
        }
    }

    /** HttpClient told of a failure after the datastore's upload was asked for. */
    private static boolean uploadFailed() {
        // asked stays true once any log line mentions "/offline/upload". Only a failure line that
        // comes after it counts, so the earlier failure of the offline startup request is ignored.
        // For example, with lines [request failed, .../offline/upload, request failed] the method
        // returns true at the third line.
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RiverSDK")) {
            asked |= item.msg.contains("/offline/upload");
            if (asked && item.msg.startsWith("HttpClient: request failed")) {
                return true;
            }
        }
        return false;
    }
}
