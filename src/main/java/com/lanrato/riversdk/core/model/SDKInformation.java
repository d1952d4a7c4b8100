package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.peninksdk.signal_providers.StabilityLevel;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.deviceinfo.AndroidDeviceInfo;
import com.lanrato.riversdk.envrisk.BaseBandSignal;
import com.lanrato.riversdk.envrisk.BoardSignal;
import com.lanrato.riversdk.envrisk.BootloaderSignal;
import com.lanrato.riversdk.envrisk.PkgActivityIntentFilterSignal;
import com.lanrato.riversdk.fingerprint.FingerprintProvider;
import com.lanrato.riversdk.hash.Hasher;
import com.lanrato.riversdk.hash.Sha256Hasher;
import com.lanrato.riversdk.osbuild.OsBuildDataProvider;
import com.lanrato.riversdk.settings.CloudSettingsKeys;
import com.lanrato.riversdk.settings.SpCloudSettingsStore;
import com.lanrato.riversdk.signal.Signal;
import com.lanrato.riversdk.signal.SignalValue;
import com.lanrato.riversdk.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The game's platform settings (GAMECODE, PRODUCTID, SECRETKEY, FACEBOOK_APP_ID, API_HOST), read
 * once from assets/riversdk_config.properties.
 */
public class SDKInformation {
    private static final String TAG = "SDKInformation";
    public static final String CONFIG_FILE = "riversdk_config.properties";
    private static final String DEVICE_FILE = "RIVERSDK_DEVICE_SP_STORAGE";
    private static volatile SDKInformation instance;

    private final DataBundle gameConfig = new DataBundle();
    private DataBundle manifestConfig;
    private boolean loaded;
    private JSONObject deviceInfo;
    private volatile String platformToken = "";

    public static SDKInformation getInstance() {
        if (instance == null) {
            synchronized (SDKInformation.class) {
                if (instance == null) {
                    instance = new SDKInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the config file on the first call; true when the settings are available.
     */
    public synchronized boolean init(Context context) {
        if (loaded) {
            return true;
        }
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            LogHelper.e(TAG, "cannot read " + CONFIG_FILE + ": " + e.getMessage());
            return false;
        }
        for (String key : properties.stringPropertyNames()) {
            gameConfig.putStringData(key, properties.getProperty(key).trim());
        }
        loaded = true;
        return true;
    }

    public DataBundle getGameConfig() {
        return gameConfig;
    }

    /** The client's id and channel id (CLIENT_ID, CLIENT_CHANNEL_ID), "" when not set. */
    public String getClientId() {
        return gameConfig.getStringData("CLIENT_ID", "");
    }

    public String getClientChannelId() {
        return gameConfig.getStringData("CLIENT_CHANNEL_ID", "");
    }

    /** The store the game is published in (PUBLISH_PLATFORM), Google Play when not set. */
    public PlatformInfo.Platform getPlatform() {
        String platform = gameConfig.getStringData("PUBLISH_PLATFORM");
        return platform == null ? PlatformInfo.Platform.GOOGLEPLAY : PlatformInfo.Platform.valueOf(platform);
    }

    /** The RiverSDK.* meta-data of the game's manifest, read on the first call. */
    public synchronized DataBundle getManifestConfig() {
        if (manifestConfig == null) {
            manifestConfig = new DataBundle();
            Context context = RiverSDKApplicationProxy.getContext();
            try {
                Bundle metaData = context == null ? null : context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    for (String key : metaData.keySet()) {
                        manifestConfig.putStringData(key, String.valueOf(metaData.get(key)));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogHelper.e(TAG, "no manifest meta-data: " + e.getMessage());
            }
        }
        return manifestConfig;
    }

    /** The brand the game is configured for, or null. */
    public String getConfigBrand() {
        return gameConfig.getStringData("BRAND");
    }

    /** The id this install logs in with as a guest, "" until one is saved. */
    public String getDeviceId() {
        return PrefsHelper.getString(RiverSDKApplicationProxy.getContext(), DEVICE_FILE, "DEVICE_ID", "");
    }

    public void saveDeviceId(Context context, String deviceId) {
        PrefsHelper.putString(context, DEVICE_FILE, "DEVICE_ID", deviceId);
    }

    /** The app id of the platform the player signed in with (Facebook's, for now). */
    public String getPlatformAppId() {
        return gameConfig.getStringData("FACEBOOK_APP_ID");
    }

    /** The access token the platform's sign-in gave, "" before one. */
    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    /** The install's id for the game's callbacks: the device id. */
    public String getUniqueId() {
        return getDeviceId();
    }

    public String getPackageName() {
        Context context = RiverSDKApplicationProxy.getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** The device id the requests carry. */
    public String getDevice() {
        return getDeviceId();
    }

    public RiverSDKSettings getRiverSDKSettings(Context context) {
        return new RiverSDKSettings(context);
    }

    /** The SDK settings kept in the cloud settings store. */
    public static class RiverSDKSettings {
        private final Context context;

        RiverSDKSettings(Context context) {
            this.context = context;
        }

        /** "1", "2" or "3" (DMM), as the cloud settings give it; "" when not set. */
        public String getUserMode() {
            return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.RIVERSDK_USER_MODE, "");
        }

        /** A language id (digits) or a language tag; "" when not set. */
        public String getAppLanguage() {
            return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.RIVERSDK_APP_LANGUAGE, "");
        }

        /** "0" turns the notification-permission prompt off; "" when not set. */
        public String getShowNotificationDialog() {
            return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.RIVERSDK_SHOW_NOTIFICATION_DIALOG, "");
    }

        /** "0" turns the web page preload off; "" when not set. */
        public String getOpenWebPreload() {
            return new SpCloudSettingsStore().getString(context, CloudSettingsKeys.RIVERSDK_OPEN_WEB_PRELOAD, "");
        }
    }

    /** "WIFI", "MOBILE" for any other network, or "NONE" when the device is offline. */
    public String getNetType() {
        Context context = RiverSDKApplicationProxy.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * The device as the requests describe it, read on the first call: its fingerprint (signal
     * version 4), its OS-build hash (version 2) and the environment-risk signals by name.
     */
    public synchronized JSONObject getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        Context context = RiverSDKApplicationProxy.getContext();
        AndroidDeviceInfo device = new AndroidDeviceInfo(context);
        Hasher hasher = new Sha256Hasher();
        String baseBand = Build.getRadioVersion();
        // Whether an activity of this package declares an intent filter that an intent with no
        // action or data reaches.
        boolean activityIntentFilter = !context.getPackageManager()
                .queryIntentActivities(new Intent().setPackage(context.getPackageName()), 0).isEmpty();
        List<Signal<SignalValue>> risks = Arrays.asList(
                new BaseBandSignal(new SignalValue(baseBand == null ? "" : baseBand)),
                new BoardSignal(new SignalValue(Build.BOARD)),
                new BootloaderSignal(new SignalValue(Build.BOOTLOADER)),
                new PkgActivityIntentFilterSignal(new SignalValue(activityIntentFilter)));
        JSONObject info = new JSONObject();
        try {
            info.put("fingerprint", new FingerprintProvider(device, device, device, device, device, device, device,
                    device, hasher, 4).fingerprint(StabilityLevel.OPTIMAL));
            info.put("osBuild", new OsBuildDataProvider(device, device, device, hasher, 2).hash(StabilityLevel.OPTIMAL));
            for (Signal<SignalValue> risk : risks) {
                info.put(risk.getName(), risk.getValue().getValue());
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, "device info: " + e.getMessage());
        }
        deviceInfo = info;
        return info;
    }
}
