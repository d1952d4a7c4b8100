/*
 * Checks that ViewSizeWatcher reports a view's size to its listener, then each later size change,
 * until dispose() stops it. watch() attaches a laid-out view to a real Activity and starts the
 * watcher. resize() lays the view out again and fires the global-layout pass. The listener writes
 * each report as "WxH" into sizes, which each test compares with the expected order.
 */
package com.lanrato.riversdk.viewsize;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A view's size and its later changes reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class ViewSizeWatcherTest {
    /**
     * Each report the listener gets, in order, as "WxH".
     */
    private final List<String> sizes = new ArrayList<>();
    private View view;

    /**
     * The view is laid out before setup(), so the watcher starts with a known size, which may be
     * zero.
     */
    private ViewSizeWatcher watch(int width, int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view);
        view.layout(0, 0, width, height);
        ViewSizeWatcher watcher = new ViewSizeWatcher(view);
        watcher.setListener((v, w, h) -> sizes.add(w + "x" + h));
        watcher.setup();
        return watcher;
    }

    private void resize(int width, int height) {
        view.layout(0, 0, width, height);
        // Robolectric runs no layout pass on its own, so the global-layout event is dispatched by
        // hand after each new layout.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void reportsSizeThenChangesUntilDisposed() {
        ViewSizeWatcher watcher = watch(300, 600);
        // The size stays at 300x600, and 300x600 appears only once in the expected list.
        resize(300, 600);
        resize(1920, 1080);
        resize(1080, 1920); // portrait after landscape: ignored
        resize(2400, 1080);
        watcher.dispose();
        // This resize comes after dispose(), so 1280x720 must not appear.
        resize(1280, 720);
        assertEquals(Arrays.asList("300x600", "1920x1080", "2400x1080"), sizes);
    }

    @Test
    public void zeroSizeStartIsNotReported() {
        // A 0x0 start gives no report; the first nonzero dimension (height 50) does.
        watch(0, 0);
        resize(0, 50);
        assertEquals(Arrays.asList("0x50"), sizes);
    }
}
