/*
 * Holds one Handler bound to the main looper, so work posted to it runs on the UI thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {

    public final static Handler handler = new Handler(Looper.getMainLooper());
}
