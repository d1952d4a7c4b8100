package com.lanrato.riversdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the SDK's background work on its worker threads, and UI work on the main thread.
 */
public final class TaskExecutor {
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RiverSDK-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService workers = Executors.newCachedThreadPool(THREAD_FACTORY);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** The workers, for calls that take an Executor. */
    public ExecutorService getThreadPoolExecutor() {
        return workers;
    }

    public void execute(Runnable task) {
        workers.execute(task);
    }

    /**
     * Starts the task on a worker. With timeoutMs, a task still running after that long is
     * cancelled (interrupted); with null it runs until it ends.
     */
    public <T> Future<T> submit(Callable<T> task, Long timeoutMs) {
        final Future<T> future = workers.submit(task);
        if (timeoutMs != null) {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    future.cancel(true);
                }
            }, timeoutMs, TimeUnit.MILLISECONDS);
        }
        return future;
    }

    /** Runs the task on the main thread after the delay. */
    public void postDelayed(final Runnable task, long delayMs) {
        timer.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(task);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
