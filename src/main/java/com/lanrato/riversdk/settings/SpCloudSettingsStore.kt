/*
 * Stores cloud settings as typed key-value pairs through PrefsHelper, always in the single
 * preferences file named by fileName, so each getter reads what the matching setter wrote under
 * the same key.
 */
package com.lanrato.riversdk.settings

import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.config.CloudSettingsStore
import com.lanrato.riversdk.util.PrefsHelper

class SpCloudSettingsStore : CloudSettingsStore, CloudSettingsKeys {
    /**
     * Changing this name points every read and write at a different file, so settings saved
     * earlier would no longer be found.
     */
    private val fileName = "RIVERSDK_CLOUD_SETTINGS_SP_FILE"
    override fun getBool(context: Context?, key: String, defaultValue: Boolean): Boolean {
        return PrefsHelper[context, fileName, key, defaultValue]
    }

    override fun getInt(context: Context?, key: String, defaultValue: Int): Int {
        return PrefsHelper[context, fileName, key, defaultValue]
    }

    override fun getLong(context: Context?, key: String, defaultValue: Long): Long {
        return PrefsHelper[context, fileName, key, defaultValue]
    }

    override fun getString(context: Context?, key: String, defaultValue: String): String {
        return PrefsHelper[context, fileName, key, defaultValue]
    }

    override fun setBool(context: Context?, key: String, value: Boolean) {
        PrefsHelper[context, fileName, key] = value
    }

    /**
     * Writes a whole Bundle into the same file in one call, unlike the setters that take a single
     * key.
     */
    override fun setBundle(context: Context?, bundle: Bundle?) {
        PrefsHelper[context, fileName] = bundle
    }

    override fun setInt(context: Context?, key: String, value: Int) {
        PrefsHelper[context, fileName, key] = value
    }

    override fun setLong(context: Context?, key: String, value: Long) {
        PrefsHelper[context, fileName, key] = value
    }

    override fun setString(context: Context?, key: String, value: String) {
        PrefsHelper[context, fileName, key] = value
    }
}
