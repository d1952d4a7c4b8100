/*
 * Shows short toasts of either a string resource looked up by name in the host app or the given
 * text.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK's strings.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void toastByResName(Context context, String stringResName) {
        // An unknown resource name toasts empty text, and a null context is not checked here.
        Toast.makeText(context, ResourceUtils.getString(context, stringResName), Toast.LENGTH_SHORT).show();
    }

    public static void toastByData(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
