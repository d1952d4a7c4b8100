/*
 * Adds a small labelled view to the activity's content view and keeps it a third of the way down
 * as that view changes size. show attaches the view and its size watcher only once; after that,
 * show and hide only switch visibility. destroy detaches the view and disposes the watcher, and a
 * later show attaches both again.
 */
package com.lanrato.riversdk.global.floatview.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.manager.AdapterProvider;
import com.lanrato.riversdk.viewsize.ViewSizeChangedListener;
import com.lanrato.riversdk.viewsize.ViewSizeWatcher;

/**
 * The floating ball: a small view over the game's content, at its start edge a third down the
 * game's view, placed again when that view's size changes. A tap opens the game helper.
 */
public class GlobalFloatView {
    private final Activity activity;
    private final TextView ball;
    private FunctionInfo functionInfo;
    private boolean showing;
    private ViewSizeWatcher sizeWatcher;

    public GlobalFloatView(Activity activity, FunctionInfo functionInfo) {
        this.activity = activity;
        this.functionInfo = functionInfo;
        ball = new TextView(activity);
        ball.setText("SDK");
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer activity is used, not the view's context, to open the game helper.
                AdapterProvider.getUIAdapter().openGameHelper(GlobalFloatView.this.activity);
            }
        });
    }

    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfo = functionInfo;
    }

    public void show() {
        // No parent means the ball is not attached yet, either the first time or after destroy.
        // Only then are the ball and a new watcher set up.
        if (ball.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            sizeWatcher = new ViewSizeWatcher(content);
            sizeWatcher.setListener(new ViewSizeChangedListener() {
                @Override
                public void onViewSizeChanged(View view, int width, int height) {
                    // Uses the content view's new height: a height of 1800 puts the ball's top at
                    // 600.
                    ball.setY(height / 3f);
                }
            });
            sizeWatcher.setup();
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE keeps the ball attached, so a later show only has to make it visible again.
        ball.setVisibility(View.GONE);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void destroy() {
        // The watcher exists only once show has attached the ball, so it is disposed only when the
        // ball is attached.
        if (ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
            sizeWatcher.dispose();
        }
    }
}
