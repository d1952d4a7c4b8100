/*
 * Builds a Bundle of string parameters for a log record. The package name and device info are
 * added when the application context is available, and the OS release and a time stamp always.
 * Each key of the given JSON follows. build(String) parses the text and passes null on to
 * build(JSONObject) when parsing fails.
 */
package com.lanrato.riversdk.logging;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The parameters every request carries (package, device, OS version, time stamp), plus the
 * entries of the given JSON data.
 */
public final class BundleBuilder {
    private BundleBuilder() {
    }

    /** data is JSON object text; an empty or unreadable text adds nothing. */
    public static Bundle build(String data) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                LogHelper.w("BundleBuilder", "not a JSON object: " + data);
            }
        }
        return build(json);
    }

    public static Bundle build(JSONObject data) {
        Bundle bundle = new Bundle();
        Context context = RiverSDKApplicationProxy.getContext();
        // Without a context the package and device entries are left out, not set empty.
        if (context != null) {
            bundle.putString("packageName", context.getPackageName());
            bundle.putString("device", SDKInformation.getInstance().getDeviceInfo().toString());
        }
        bundle.putString("osVersion", Build.VERSION.RELEASE);
        bundle.putString("timeStamp", ActivityUtils.getTimeStamp());
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value, numbers and nested objects included, into text. A
                // data key with the same name as a base key such as "timeStamp" overwrites it,
                // because data is added last.
                bundle.putString(key, data.optString(key));
            }
        }
        return bundle;
    }
}
