/*
 * Shows a top-anchored welcome-back banner with the user's nickname, slides it in, and after a
 * delay slides it out and closes it. show(nickname) displays the dialog, starts the slide-in and
 * runs DismissTimer on a background thread. The timer sleeps for time milliseconds, then posts
 * hide() to the main thread. The slide-out animation it starts dismisses the dialog and calls
 * FinishCallback.onFinished when it ends. Touches pass through to the activity, and back is
 * ignored.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.utils.DisPlayUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.util.ActivityUtils;
import com.lanrato.riversdk.util.StringUtils;
import com.lanrato.riversdk.util.TaskExecutor;

/**
 * 欢迎登录弹框
 */
public class WelcomeDialog extends BaseDialog {

    public static final String TAG = "WelcomeDialog";
    /**
     * Milliseconds the banner stays before sliding out, default 3000. The timer reads it when it
     * starts sleeping, so setTime must come before show(nickname).
     */
    private int time = 3000;// 显示时间
    private TextView tvWelcome;
    private RelativeLayout contentView;
    private Activity activity;
    private DismissTimer dismissTimer;

    private FinishCallback callback;

    public WelcomeDialog(Activity context, float alpha, FinishCallback callback) {
        super(context, ResourceUtils.getStyleId(context, "g1_welcome_dialog_style"));
        this.activity = context;
        this.callback = callback;
        setWindowBgAlpha(alpha);
        initView();
        fullScreen();
        adaptCoutout();
        dismissTimer = new DismissTimer();
    }

    private void adaptCoutout() {
        // 全面屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Window window = getWindow();;
            window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // When a display cutout is reported, the window is stretched to full size and
                    // centred, overriding the top gravity from initView. In portrait the decor
                    // view is padded by the cutout's safe top inset, so the content sits below the
                    // cutout.
                    if (insets != null) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            attributes.gravity = Gravity.CENTER;
                            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
                            if (DisPlayUtil.isScreenPortrait(activity)) {
                                window.getDecorView().setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                            }
                            window.setAttributes(attributes);
                        }
                    }
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_layout_welcome"), null);
        setContentView(view);
        contentView = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(activity, "rl_welcome"));
        tvWelcome = (TextView) view.findViewById(ResourceUtils.getResourceId(activity, "tv_welcome"));

        setCanceledOnTouchOutside(false);

        // 弹框位于顶部居中
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        window.setAttributes(attributes);
    }

    private void setWindowBgAlpha(float alpha) {
        // Only values strictly between 0 and 1 are applied; for example, 0.5 dims the content
        // behind by half. 0, 1 or anything outside that range keeps the style's dim.
        if (alpha > 0 && alpha < 1) {
            Window window = getWindow();
            window.setDimAmount(alpha);
        }
    }

    /**
     * Back is swallowed, so the banner leaves only through its timer.
     */
    @Override
    public void onBackPressed() {
        // nothing to do
    }


    /**
     * WelcomeDialog 的触摸事件传给 activity
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the dialog's window are handed to the activity, so the screen below stays
        // usable while the banner shows.
        return activity.dispatchTouchEvent(event);
    }



    public void show(final String nickname) {
        // A blank nickname or a finished activity shows nothing and starts no timer.
        if (StringUtils.isNotEmpty(nickname) && ActivityUtils.isActivityAlive(activity)) {
            show();
            // The text is the localized prefix followed directly by the nickname, with no
            // separator added here.
            String welcome = ResourceUtils.getString(activity, "g1_sdk_welcome_back") + nickname;
            tvWelcome.setText(welcome);

            if (contentView != null) {
                invokeAnim(true);
            }

            if (dismissTimer != null) {
                TaskExecutor.getInstance().execute(dismissTimer);
            }
        }
    }

    @Override
    public void hide() {
        // Replaces the normal hide. Instead of hiding at once it plays the slide-out, and the end
        // of the animation dismisses the dialog.
        if (contentView != null) {
            invokeAnim(false);
        }
    }


    /**
     *
     * @param isVisibility  是否可见
     */
    private void invokeAnim(final boolean isVisibility) {
        //开启窗口动画
        Animation animation = null;
        final TranslateAnimation finalAnimation;
        // Y offsets are in multiples of the view's own height. Showing moves from -1.0 (one full
        // height above) to 0, and hiding moves from 0 to -1.0. Both take 500 ms, and fillAfter
        // keeps the end position so the hidden banner does not snap back before dismissal.
        if (isVisibility){
            //显示动画
            finalAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);;
            finalAnimation.setFillAfter(true);
            finalAnimation.setDuration(500);
            animation = finalAnimation;
        }else{
            finalAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
            finalAnimation.setFillAfter(true);
            finalAnimation.setDuration(500);
            animation = finalAnimation;
        }

        /**动画监听**/
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Only the slide-out finishes the dialog; the end of the slide-in does nothing.
            @Override
            public void onAnimationEnd(Animation animation) {
                //非显示状态
                if(!isVisibility){
                    ActivityUtils.dismissDialog(WelcomeDialog.this);
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }

    /*******定时操作***********/
    private class DismissTimer implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on a background thread through TaskExecutor, so sleeping here does not
                // block the UI. An interrupt only ends the wait early, and the banner still hides.
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hideInMainThread();
        }
    }

    private void hideInMainThread() {
        // hide() touches views and starts an animation, so it is posted to the main thread.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hide();
            }
        });
    }

    public interface FinishCallback {
        void onFinished();
    }
}
