package com.lanrato.riversdk.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The locales the SDK's language ids stand for, and how one is applied.
 */
public final class LocaleHelper {
    /** Ids 1..n in this order; any other id is English. */
    private static final Locale[] LOCALES = {
            Locale.US, Locale.JAPAN, Locale.KOREA, Locale.TAIWAN, Locale.SIMPLIFIED_CHINESE,
            Locale.FRANCE, Locale.GERMANY, new Locale("es", "ES"), new Locale("pt", "BR"),
            new Locale("ru", "RU"), new Locale("th", "TH"), new Locale("vi", "VN"), new Locale("in", "ID")
    };

    private LocaleHelper() {
    }

    public static Locale toLocale(int localeId) {
        return localeId >= 1 && localeId <= LOCALES.length ? LOCALES[localeId - 1] : Locale.US;
    }

    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
