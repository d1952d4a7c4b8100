/*
 * Robolectric tests of device features on a started example game. Before each test, setUp clears
 * Launcher.instance and starts the game, so every test works with a fresh launcher and a live
 * activity. The tests check the vibrator after haptics calls, the intents that openStore starts,
 * the window's gesture exclusion rects, and ConfigReader lookups.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.Collections;

import app.gesture.GestureExclusion;
import app.launcher.Launcher;
import example.ExampleHostActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkTestSupport.startGame;

/** Haptics, the store page, gesture exclusion and the plug-in config. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFeaturesTest {
    private ExampleHostActivity activity;

    @Before
    public void setUp() {
        // Without this reset, the launcher from the previous test would be reused.
        Launcher.instance = null;
        activity = startGame(null).get();
    }

    @Test
    public void hapticsPlayWaveformsAndPredefinedEffects() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        HapticsUtil haptics = HapticsUtil.getInstance();
        // The JSON timings become the vibrator pattern: 0 ms wait, 40 on, 60 off, 40 on.
        haptics.playWaveform("{\"timings\":[0,40,60,40],\"amplitudes\":[0,255,0,128]}");
        assertArrayEquals(new long[]{0, 40, 60, 40}, vibrator.getPattern());
        haptics.cancelVibration();
        assertFalse(vibrator.isVibrating());
        // Playing predefined effect 3 should start the vibrator, and the test cancels it
        // afterwards.
        haptics.playPredefined(3);
        assertTrue(vibrator.isVibrating());
        haptics.cancelVibration();
    }

    @Test
    public void openStorePrefersTheStoreAppThenTheWebPage() {
        Launcher launcher = Launcher.getInstance();
        // openStore first tries the store app's details page for this package, and the test
        // expects it to return 1.
        assertEquals(1, launcher.openStore());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // With nothing installed to open it, neither page starts.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes intents with no resolving activity fail, so neither page
        // opens and the test expects 3.
        assertEquals(3, launcher.openStore());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        // Registering a browser for the web details URL lets that intent resolve, so the test
        // expects 2 and that URL as the started activity's data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(2, launcher.openStore());
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void gestureExclusionCoversAllButTheBottomStrip() {
        GestureExclusion.setExclusionRects(activity, false);
        Rect rect = activity.getWindow().getDecorView().getRootView().getSystemGestureExclusionRects().get(0);
        float density = activity.getResources().getDisplayMetrics().density;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // With false, the rect stops 16 dp above the screen bottom. For example, at density 2 and
        // height 1920 the bottom is 1920 - 32 = 1888.
        assertEquals(height - (int) (16 * density), rect.bottom);

        GestureExclusion.setExclusionRects(activity, true);
        // With true, the exclusion is a single empty Rect.
        assertEquals(Collections.singletonList(new Rect()),
                activity.getWindow().getDecorView().getRootView().getSystemGestureExclusionRects());
    }

    @Test
    public void configReaderGivesNullForAMissingKey() {
        // A known key returns its configured value, and a missing key returns null rather than
        // throwing.
        assertEquals("1.0.0", ConfigReader.getInstance().readConfig(activity, "sdkVersion"));
        assertNull(ConfigReader.getInstance().readConfig(activity, "no_such_key"));
    }
}
