/*
 * Reports the Firebase Analytics app instance ID as a custom_firebase event through the AppsFlyer
 * provider, and retries on a private HandlerThread. reportOnStart starts a chain in which each
 * reportWithRetry call fetches the ID and sends it if it is non-empty. Each call also posts a
 * timeout task that raises retryCount and calls reportWithRetry again after REPORT_DELAY_MS. The
 * chain ends when a send succeeds, which sets reported and quits the thread, or once retryCount
 * reaches MAX_RETRY.
 */
package com.lanrato.riversdk.instanceid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.tracking.TrackEventCallback;
import com.lanrato.riversdk.util.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AppInstanceIdHelper {

    public static final String TAG = "AppInstanceIdHelper";

    public static final String EVENT_NAME = "custom_firebase";
    public static final String KEY_INSTANCE_ID = "instance_id";

    /**
     * Counts timeouts rather than failures; only the posted timeout task raises it, and this class
     * never resets it.
     */
    public static volatile int retryCount;
    public static final int MAX_RETRY = 3;
    /**
     * How long a try runs before it is treated as timed out: 10000 ms, that is 10 seconds.
     */
    private static final int REPORT_DELAY_MS = 10000;
    /**
     * The thread, handler and pending timeout task are created together in reportWithRetry and
     * cleared together after a successful send.
     */
    private static HandlerThread reportThread;
    private static Handler reportHandler;
    private static Runnable reportTimeoutTask;
    private static volatile boolean reported;


    static void sendInstanceId(final Context context, final String instanceId) {
        trackInstanceId(context,instanceId);
    }

    public static boolean isReported(){
        return reported;
    }

    private static void trackInstanceId(final Context context, final String instanceId) {
        if (context != null) {
            final Map<String, Object> eventDataMap = TrackEventUtil.getSuitableMap();
            eventDataMap.put(KEY_INSTANCE_ID, instanceId);

            RiverDataMonitor.getInstance().trackEventInSingleAnalytics(
                    AnalyticsProvider.APPSFLYER,
                    EVENT_NAME, eventDataMap, 1, new TrackEventCallback() {
                        @Override
                        public void onEventTrackFailure(Map<String, String> map) {
                            LogHelper.i("---onTrackingRequestFailure reason:" + map.get("msg"));
                        }

                        @Override
                        public void onEventTrackSuccess(Map<String, String> map) {
                            LogHelper.i("---onTrackingRequestSuccess:"+instanceId);
                            // Setting reported first makes any later reportWithRetry call return
                            // at once, including one started by a timeout that is already running.
                            setReported(true);
                            // 终止退出Thread
                            if(reportThread != null && reportThread.quit()){
                                reportThread = null;
                                if(reportTimeoutTask != null && reportHandler != null){
                                    // Cancels the pending timeout so that retryCount is not raised
                                    // after a success.
                                    reportHandler.removeCallbacks(reportTimeoutTask);
                                }
                                reportTimeoutTask = null;
                                reportHandler = null;
                            }
                        }
                    });
        }
    }

    public static void reportWithRetry(final Context context, final Runnable retryTask) {
        // Worked chain: with retryCount at 0, 1 and 2 each call passes this check and fetches
        // once, so at most three fetches run. When the third timeout raises the count to 3, the
        // call returns here.
        if (context == null || isReported() || retryCount >= MAX_RETRY) {
            return;
        }
        // 初始化
        if(reportThread == null) {
            // Created on first use, and again if a successful send has cleared it; the Handler
            // needs the started thread's looper.
            reportThread = new HandlerThread("Report-AppInstanceId-Thread");
            reportThread.start();
            reportHandler = new Handler(reportThread.getLooper());
        }
        LogHelper.i(TAG, "report instanceId try index:" + retryCount);
        // The fetch is asynchronous, so the timeout below is posted whether or not the fetch has
        // finished.
        fetchAppInstanceId(context, new FirebaseInstanceCallback<String>() {
            @Override
            public void onSuccess(String instanceId) {
                LogHelper.i(TAG,"get firebase instance id[user_pseudo_id]:"+instanceId);
                if(StringUtils.isNotEmpty(instanceId)){
                    AppInstanceIdHelper.sendInstanceId(context,instanceId);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LogHelper.w(TAG,"get firebase instance failed msg:"+msg);
            }
        });
        // 重试逻辑
        if(reportHandler != null) {
            // Replacing the field keeps only the newest task cancelable on success.
            reportTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    retryTask.run();
                }
            };
            reportHandler.postDelayed(reportTimeoutTask, REPORT_DELAY_MS);
        }
    }

    public static void reportOnStart(final Context context){
        reportWithRetry(context, new Runnable() {
            @Override
            public void run() {
                // The Runnable passes itself as the next retryTask, so every timeout reuses the
                // same object to carry the chain on.
                reportWithRetry(context, this);
            }
        });
    }

    public static void fetchAppInstanceId(Context context, final FirebaseInstanceCallback<String> callback){
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if(task.isSuccessful()){
                    callback.onSuccess(task.getResult());
                } else {
                    // Failures reach the callback with error code 0 and the exception's message.
                    callback.onFailed(0,task.getException().getLocalizedMessage());
                }
            }
        });
    }

    public static synchronized void setReported(boolean b){
        reported = b;
    }

}
