/*
 * Reads the default locale's language and country codes and gives a fixed brand string.
 */
package com.lanrato.riversdk.util;

import java.util.Locale;

/**
 * The device's language and the SDK's default brand.
 */
public final class BrandUtil {
    private BrandUtil() {
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Can be empty when the default locale has no country.
     */
    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getDefaultBrand() {
        return "examplegames";
    }
}
