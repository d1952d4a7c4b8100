/*
 * Tests the game-facing bridge helpers. Each test runs on a freshly started game, with its
 * listener calls recorded as "name[args]". The ThinkingData test tracks events through
 * SDKThinkingdataHelper and reads the newest record from thinkingDataRecords. It checks the
 * account id, dynamic and SDK super properties, timed events and first events. The ad test builds
 * each ad helper, checks which ones joined HelperRegistry, and then fires ad events to see each
 * one relayed to its listener under the game's callback name.
 */
package com.lansaren.bridge;

import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.download.SDKDownLoadListener;
import com.lansaren.bridge.interstitial.SDKInterstitialHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialListener;
import com.lansaren.bridge.thinkingdata.SDKThinkingDataHelperInstance;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataHelper;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataListener;
import com.lansaren.bridge.videoad.SDKVideoHelper;
import com.lansaren.bridge.videoad.SDKVideoListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bridge.HelperRegistry;
import app.launcher.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.SdkTestSupport.recorder;
import static support.SdkTestSupport.startGame;
import static support.SdkTestSupport.thinkingDataRecords;

/** The game-facing bridges: ThinkingData and the ad helpers. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Calls from every listener in a test, shared so that their order across helpers can be
     * asserted.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing the launcher singleton makes startGame build a new one, so no state is carried
        // over between tests.
        Launcher.instance = null;
        startGame(null);
    }

    @Test
    public void thinkingDataBridgeTracksWithTheGamesIdentityAndProperties() throws Exception {
        // A game that gives no listener still inits.
        new SDKThinkingdataHelper(null).init();
        SDKThinkingdataHelper helper = new SDKThinkingdataHelper(recorder(SDKThinkingdataListener.class, calls));
        helper.init();
        assertEquals(Arrays.asList("onInitAdsResult[0, thinkingdata init success]"), calls);
        // The login id becomes #account_id on the records that follow.
        helper.setLoginId("account-7");
        // A dynamic super property, added to every later event's properties.
        helper.setDynamicSuperPropertiesTracker("zone", "forest");
        helper.timeEvent("battle", "{}");
        // The record left by timeEvent already has the #duration key.
        assertTrue(lastRecord().getJSONObject("properties").has("#duration"));
        helper.sendTimeEvent("battle", "{\"result\":\"win\"}");
        JSONObject battle = lastRecord();
        assertEquals("account-7", battle.getString("#account_id"));
        JSONObject properties = battle.getJSONObject("properties");
        assertEquals("win", properties.getString("result"));
        assertEquals("forest", properties.getString("zone"));
        // sdk_language is added by the SDK itself, not by the game's JSON.
        assertEquals("en", properties.getString("sdk_language"));

        // Text that is not a JSON object is tracked with no properties of the game's own.
        helper.setTDFirstEvent("first_open", "not json");
        // A first event is still recorded with the track_first type even when its JSON is bad.
        assertEquals("track_first", lastRecord().getString("#type"));
        assertFalse(lastRecord().getJSONObject("properties").has("result"));

        SDKThinkingDataHelperInstance.reportNumber(12);
        // The number passed in is stored as the string "12" under sdk_level_count.
        assertEquals("12", lastRecord().getJSONObject("properties").getString("sdk_level_count"));
    }

    @Test
    public void adHelpersRegisterAndRelayAdEventsToTheGame() {
        SDKVideoHelper video = new SDKVideoHelper(recorder(SDKVideoListener.class, calls));
        SDKInterstitialHelper interstitial = new SDKInterstitialHelper(recorder(SDKInterstitialListener.class, calls));
        SDKDownLoadHelper download = new SDKDownLoadHelper(recorder(SDKDownLoadListener.class, calls));
        // The banner helper is given no listener, and it must not be added to the registry.
        SDKBannerHelper banner = new SDKBannerHelper(null);
        List<Object> helpers = HelperRegistry.getInstance().helpers;
        assertTrue(helpers.containsAll(Arrays.asList(video, interstitial, download)));
        assertFalse(helpers.contains(banner));

        video.onAdRewarded("admob", "level_end", true);
        interstitial.onAdShowFailed("admob", "level_start", 3, "no fill");
        download.onDownloadAdsResult("admob", "p1", 2, 1, "loaded");
        // Each ad event reaches the listener under the game's callback name, for example
        // onAdRewarded becomes onRewardedVideoAdRewarded, and its arguments keep their order.
        assertEquals(Arrays.asList("onRewardedVideoAdRewarded[admob, level_end, true]",
                "onInterstitialAdShowFailed[admob, level_start, 3, no fill]",
                "onDownloadAdsResult[admob, p1, 2, 1, loaded]"), calls);
    }

    /**
     * A record holds a prefix, one space, and then the event's JSON. The JSON is taken from just
     * after the first space.
     */
    private static JSONObject lastRecord() throws Exception {
        List<String> records = thinkingDataRecords();
        String record = records.get(records.size() - 1);
        return new JSONObject(record.substring(record.indexOf(' ') + 1));
    }
}
