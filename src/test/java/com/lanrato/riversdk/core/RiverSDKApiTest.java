/*
 * Robolectric tests of what RiverSDKApi reports to the game when the platform server cannot be
 * used. The callback writes each answer as "status params" into a list, and waitFor polls that
 * list until the asynchronous results arrive.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static support.SdkTestSupport.startServer;
import static support.SdkTestSupport.waitFor;

/** What the game hears when the platform server cannot start the SDK. */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApiTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    /**
     * Each answer is stored as "statusCode params", for example "0 {msg=sign error}".
     */
    private final SDKCallback callback = new SDKCallback() {
        @Override
        public void onResult(int statusCode, Map<String, String> params) {
            answers.add(statusCode + " " + params);
        }
    };

    @Test
    public void initFailsWhenTheServerRefusesTheSignature() throws Exception {
        // This server is started with a different secret, so the signature on the SDK's request
        // does not match.
        PlatformServer server = startServer("another-secret");
        try {
            RiverSDKApi.getInstance().sqSDKInit(activity, callback);
            waitFor(() -> !answers.isEmpty());
            assertEquals("0 {msg=sign error}", answers.get(0));
            // The rejected init must not lead on to any log request on the server.
            assertTrue(server.getLogs().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void initAndAdChannelFailWhenTheServerIsDown() throws Exception {
        // Starting and then stopping the server leaves its address with nothing listening, so the
        // connects are refused.
        startServer(null).stop();
        RiverSDKApi.getInstance().sqSDKInit(activity, callback);
        RiverSDKApi.getInstance().sqSDKSetAdChannelDataCallback(activity, callback);
        // The two calls answer asynchronously, so the test waits for both answers. Both expect a
        // failure message, so their order does not matter.
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.toString(), answers.get(0).startsWith("0 {msg=Failed to connect"));
        assertTrue(answers.toString(), answers.get(1).startsWith("0 {msg=Failed to connect"));
    }
}
