package com.lanrato.riversdk.util;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Whole-file reads and writes in the app's private storage; failures are logged, not thrown.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** The folder of this name in the app's files, made when missing. */
    public static File getDirectory(Context context, String dirName) {
        File dir = new File(context.getFilesDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.w(TAG, "cannot make " + dir);
        }
        return dir;
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogHelper.e(TAG, "read " + file + ": " + e.getMessage());
            return "";
        }
    }

    public static boolean writeFile(String path, String content) {
        try {
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogHelper.e(TAG, "write " + path + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
