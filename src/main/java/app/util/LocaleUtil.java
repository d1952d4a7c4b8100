/*
 * Builds a language code from the locale in the launcher context's current resource configuration.
 */
package app.util;

import android.text.TextUtils;

import app.launcher.Launcher;

import java.util.Locale;

public final class LocaleUtil {

    /**
     * 获取本地语言
     * @return 语言
     */
    public static String getLocaleName() {
        Locale locale = Launcher.instance.activity.getResources().getConfiguration().locale;
        // getScript is empty when the locale has no script, so zh-Hant-TW gives zh_Hant while
        // en-US gives en.
        if (!TextUtils.isEmpty(locale.getScript())) {
            return locale.getLanguage() + "_" + locale.getScript();
        } else {
            return locale.getLanguage();
        }
    }
}
