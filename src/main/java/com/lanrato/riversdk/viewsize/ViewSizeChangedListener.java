/*
 * Callback receiving a view together with its newly reported width and height.
 */
package com.lanrato.riversdk.viewsize;

import android.view.View;

/**
 * View 尺寸变化监听器
 */
public interface ViewSizeChangedListener {
    void onViewSizeChanged(View view,int width,int height);
}
