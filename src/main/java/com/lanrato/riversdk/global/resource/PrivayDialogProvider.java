package com.lanrato.riversdk.global.resource;

import android.app.Activity;

import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.callback.ClickListener;

/**
 * 提供隐私政策窗口的Dialog
 */
public abstract class PrivayDialogProvider extends ResourceStrategy {

    /**
     * 是否需要隐私窗口
     * @return true：需要显示
     */
    public abstract boolean isDialogRequired();

    /**
     * 创建隐私窗口
     * @param activity 当前页面的activity
     * @param listener 隐私窗口中按钮点击事件的监听器
     * @return 返回隐私窗口的BaseDialog实例
     */
    public abstract BaseDialog createDialog(Activity activity, ClickListener listener);
}
