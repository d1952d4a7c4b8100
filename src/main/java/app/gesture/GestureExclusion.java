/*
 * Sets system gesture exclusion rectangles on an activity's root view, on API 29 and later only.
 */
package app.gesture;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public final class GestureExclusion {

    /**
     * 设置系统手势排除区域
     *
     * @param exclude 为true时设置空区域，为false时排除除底部16dp外的屏幕区域
     */
    public static void setExclusionRects(Activity activity, boolean exclude) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<Rect> exclusionRects = new ArrayList<>();
            if (exclude) {
                // An empty Rect covers no area, so system gestures stay active across the whole
                // screen.
                exclusionRects.add(new Rect());
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // 16dp is converted to pixels; with height 2400 and density 2.75 the strip is 44
                // pixels high, so the rect runs from 0 to 2356.
                exclusionRects.add(new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels - (int) (16 * displayMetrics.density)));
            }
            activity.getWindow().getDecorView().getRootView().setSystemGestureExclusionRects(exclusionRects);
        }
    }
}
