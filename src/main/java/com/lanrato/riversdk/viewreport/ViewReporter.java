/*
 * Callbacks that report a view with text content, optionally with a bitmap snapshot or an extra
 * value.
 */
package com.lanrato.riversdk.viewreport;

import android.graphics.Bitmap;
import android.view.View;

public interface ViewReporter<T extends View> {
    <T> void reportView(View view,String content);
    <T> void reportViewImage(View view, Bitmap bitmap, String content);
    <T> void reportViewWithValue(View view,String content,String value);
}
