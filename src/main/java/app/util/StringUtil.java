/*
 * Maps a null string to the empty string and passes any other string through unchanged.
 */
package app.util;

public final class StringUtil {

    public static String nullToEmpty(String src) {
        return src == null ? "" : src;
    }
}
