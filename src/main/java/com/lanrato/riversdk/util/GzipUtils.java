package com.lanrato.riversdk.util;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of the SDK's report texts.
 */
public final class GzipUtils {
    private GzipUtils() {
    }

    /** The UTF-8 text gzipped, or null when it cannot be compressed. */
    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogHelper.exception("GzipUtils", e);
            return null;
        }
        return bytes.toByteArray();
    }
}
