package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * The game's platform settings (GAMECODE, PRODUCTID, SECRETKEY, FACEBOOK_APP_ID, API_HOST), read
 * once from assets/riversdk_config.properties.
 */
public class SDKInformation {
    private static final String TAG = "SDKInformation";
    public static final String CONFIG_FILE = "riversdk_config.properties";
    private static volatile SDKInformation instance;

    private final DataBundle gameConfig = new DataBundle();
    private boolean loaded;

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

    /** "WIFI", "MOBILE", another transport's name, or "NONE" when the device is offline. */
    public String getNetType() {
        Context context = RiverSDKApplicationProxy.getContext();
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Robolectric's network info has a type but no type name.
        String name = info.getTypeName();
        if (name == null) {
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
        return name.toUpperCase(Locale.ROOT);
    }
}
