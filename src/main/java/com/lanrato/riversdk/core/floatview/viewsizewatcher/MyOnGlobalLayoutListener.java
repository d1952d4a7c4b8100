package com.lanrato.riversdk.core.floatview.viewsizewatcher;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A layout listener that registers itself on the view's tree when made, until dispose.
 */
public abstract class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;

    public MyOnGlobalLayoutListener(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void dispose() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
