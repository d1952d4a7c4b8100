/*
 * Reports a view's width and height to a ViewSizeChangedListener. setup stores the current size,
 * reports it at once unless it is 0x0, and creates a MyOnGlobalLayoutListener for the view whose
 * onGlobalLayout reports later changes. The last reported size lives in width and height and is
 * compared on every layout pass. setListener must run before setup to receive the first report,
 * and setup must run before dispose, which calls into the layout listener setup creates.
 */
package com.lanrato.riversdk.viewsize;

import android.view.View;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.viewsizewatcher.MyOnGlobalLayoutListener;

/**
 * 监听 View 尺寸变化
 */
public class ViewSizeWatcher implements Disposable {

    public static final String TAG = "ViewSizeWatcher";
    /**
     * 当前 View
     */
    private View view;
    /**
     * View 尺寸变化监听器
     */
    private ViewSizeChangedListener listener;
    /**
     * 记录上次 View 的宽度，用于尺寸变化判断
     */
    private int width;
    /**
     * 记录上次 View 的高度，用于尺寸变化判断
     */
    private int height;


    private MyOnGlobalLayoutListener layoutListener;

    public ViewSizeWatcher(final View view) {
        this.view = view;
    }

    /**
     * 释放内存
     */
    @Override
    public void dispose() {
        LogHelper.d(TAG, "dispose: ");
        listener = null;
        layoutListener.dispose();
    }

    /**
     * 监听 View 尺寸变化，并通知到外部
     */
    public void setup() {
        LogHelper.d(TAG, "setup: ");
        layoutListener = new MyOnGlobalLayoutListener(view) {
            @Override
            public void onGlobalLayout() {
                int newWidth = ViewSizeWatcher.this.view.getWidth(), newHeight = ViewSizeWatcher.this.view.getHeight();
                // 横屏记录下出现竖屏尺寸时忽略
                if (ViewSizeWatcher.this.width > ViewSizeWatcher.this.height && newHeight > newWidth) {
                    // Reached when a landscape size is stored and a portrait one arrives: with
                    // 1920x1080 stored, a 1080x1920 pass is ignored and the stored size kept,
                    // while a change from portrait to landscape is still reported.
                    return;
                }
                // The listener is called before the stored size is replaced, and receives the new
                // values as arguments.
                if (newWidth != ViewSizeWatcher.this.width || newHeight != ViewSizeWatcher.this.height) {
                    ViewSizeWatcher.this.notifyViewSizeChanged(newWidth, newHeight);
                    ViewSizeWatcher.this.width = newWidth;
                    ViewSizeWatcher.this.height = newHeight;
                }
            }
        };
        width = view.getWidth();
        height = view.getHeight();
        // Only a 0x0 start is skipped; a size with one non-zero side is still reported.
        if (height != 0 || width != 0)
            notifyViewSizeChanged(width, height);
    }

    public void setListener(ViewSizeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 通知 View 尺寸变化回调
     */
    private void notifyViewSizeChanged(int width, int height) {
        LogHelper.d(TAG, "invokeViewSizeChangedListener: (" + width + ", " + height + ")");
        if (listener != null) {
            listener.onViewSizeChanged(view,width, height);
        }
    }
}
