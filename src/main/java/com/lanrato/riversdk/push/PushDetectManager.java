/*
 * Singleton entry point for push permission tasks: it runs PushDetector checks and returns the
 * list through DetectCallback, forwards guide operations to PushDetector, and reports or opens the
 * notification permission through NoticePermissionUtil. pushDetect and checkNoticePermission
 * answer on the caller's thread before returning.
 */
package com.lanrato.riversdk.push;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.firebase.model.DetectResultInfo;
import com.lanrato.riversdk.notice.NoticePermissionUtil;

/**
 * 推送检测Manager
 */
public class PushDetectManager {
    private static final String TAG = "PushDetectManager";
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PushDetectManager instance = null;

    private PushDetectManager() {
    }

    public static PushDetectManager getInstance() {
        if (instance == null) {
            synchronized (PushDetectManager.class) {
                if (instance == null) {
                    instance = new PushDetectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 运行时检测
     *
     * @param activity
     * @param detectCallback 通过callback来告诉游戏运行时检测结果
     */
    public void pushDetect(final Activity activity, final DetectCallback<DetectResultInfo> detectCallback) {
        // The result is built and delivered to onSuccess before pushDetect returns; this method
        // has no failure path.
        DetectResultInfo detectResultInfo = new DetectResultInfo();
        detectResultInfo.setDetectEntityList(PushDetector.INSTANCE.detect(activity));
        LogHelper.d(TAG, "pushDetect detectResultInfo" + detectResultInfo);
        detectCallback.onSuccess(detectResultInfo);
    }

    /**
     * 运行时检测 --> 界面引导记录
     *
     * @param activity
     * @param operateType 引导操作项
     * @param sdkCallback   回调引导记录结果给游戏
     */
    public void operateGuide(final Activity activity, String operateType, final SDKCallback sdkCallback) {
        // Reporting the outcome is left to PushDetector through sdkCallback; this method only logs
        // the operate type.
        PushDetector.INSTANCE.operate(operateType, activity, sdkCallback);
        LogHelper.d(TAG, "pushGuideOperate operateType = " + operateType);
    }

    /**
     * 检测推送权限是否打开
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void checkNoticePermission(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "checkNoticePerm");
        // 通知权限已开启时回调1，否则回调0
        if (NoticePermissionUtil.isEnabled(activity.getApplicationContext())) {
            // Result code 1 means enabled and 0 disabled; the data argument is always null.
            callback.onResult(1, null);
        } else {
            callback.onResult(0, null);
        }
    }

    /**
     * 打开推送权限
     *
     * @param activity 上下文
     */
    public void openNoticePermission(Activity activity) {
        LogHelper.d(TAG, "openNoticePerm");
        NoticePermissionUtil.openNoticeSettings(activity);
    }

    /**
     * 检测回调接口
     *
     * @param <T>
     */
    public interface DetectCallback<T> {
        void onSuccess(T detectResultInfo);
    }
}
