package com.lanrato.riversdk.core.datastore;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.datastore.DatastoreManager;

import java.util.concurrent.TimeUnit;

/**
 * Sends the datastore's pending events every REPORT_INTERVAL_MINUTES: each run checks the report
 * and schedules the next run, so the chain goes on for as long as the app is installed.
 */
public class PeriodicReportWorker extends Worker {
    private static final String TAG = "PeriodicReportWorker";
    private static final String WORK_NAME = "riversdk_periodic_report";
    public static final long REPORT_INTERVAL_MINUTES = 5;

    public PeriodicReportWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Replaces the pending run, if any, so one chain runs however often the SDK starts. WorkManager
     * is started here when the app's manifest did not start it.
     */
    public static synchronized void scheduleNext(Context context) {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(context.getApplicationContext(), new Configuration.Builder().build());
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PeriodicReportWorker.class)
                .setInitialDelay(REPORT_INTERVAL_MINUTES, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogHelper.d(TAG, "periodic report");
        DatastoreManager.getInstance().checkNetReport(getApplicationContext());
        scheduleNext(getApplicationContext());
        return Result.success();
    }
}
