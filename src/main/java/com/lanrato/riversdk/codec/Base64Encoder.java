package com.lanrato.riversdk.codec;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line with no line breaks, so the same bytes always give the same
 * text.
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
