/*
 * Sends debug-level log lines through android.util.Log, behind one global switch.
 */
package app.util;

import android.util.Log;

public final class LogUtil {

    /**
     * Public and mutable; setting it to false silences every later log call.
     */
    public static boolean enabled = true;

    /**
     * 输出调试信息
     *
     * @param tag 标签
     * @param msg 信息内容
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }

    }
}
