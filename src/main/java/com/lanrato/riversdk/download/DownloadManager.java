/*
 * Fetches a page from the address in the given function info on a background task and writes it
 * over one fixed file in the app's cache. When the copy finishes, whether it worked or failed, the
 * listener is called on the UI thread. The outcome of the most recent download can then be read
 * with isSuccess.
 */
package com.lanrato.riversdk.download;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the float view's page into the app's cache.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Volatile because the background task writes it and the UI thread reads it in the listener.
     */
    private volatile boolean success;

    public interface DownloadListener {
        void onFinished();
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isSuccess() {
        return success;
    }

    public void download(final Context context, final FunctionInfo info, final DownloadListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Every download writes to the same name, so a new download replaces the previous
                // file.
                File file = new File(context.getCacheDir(), "floatview.html");
                try (InputStream in = new URL(info.getSdk_url()).openStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    success = true;
                } catch (Exception e) {
                    LogHelper.e(TAG, "download failed: " + e.getMessage());
                    success = false;
                }
                // The result is set before this is posted, so a listener that calls isSuccess sees
                // this download's outcome.
                TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished();
                    }
                });
            }
        });
    }
}
