/*
 * Reads single values from a properties file in the app's assets, through a shared instance that
 * is created lazily.
 */
package app.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/****************************************************************************
简介: 配置读取工具类
****************************************************************************/
public final class ConfigReader {

    public static ConfigReader instance;

    public final Properties properties;


    public ConfigReader() {
        properties = new Properties();
    }

    public String readConfig(Context context, String name) {
        try (InputStream in = context.getAssets().open("eyuconfig.properties")) {
            // The asset is reopened on every call and loaded into the same shared Properties, so
            // keys reflect the file's current values; the stream is closed after each load.
            properties.load(in);
            return properties.getProperty(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only on an I/O failure; a key missing from the file returns null from
        // getProperty instead.
        return "";
    }


    public static ConfigReader getInstance() {
        if (instance == null) {
            synchronized (ConfigReader.class) {
                instance = new ConfigReader();
            }
        }
        return instance;
    }
}
