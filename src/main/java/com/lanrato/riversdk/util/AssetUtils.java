/*
 * Tests whether an asset path can be opened.
 */
package com.lanrato.riversdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's assets.
 */
public final class AssetUtils {
    private AssetUtils() {
    }

    public static boolean exists(Context context, String path) {
        // The stream is closed at once; any IOException, such as a missing path, yields false.
        try (InputStream ignored = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
