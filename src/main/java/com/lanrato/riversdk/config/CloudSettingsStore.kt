package com.lanrato.riversdk.config

import android.content.Context
import android.os.Bundle

/**
 * Stores the settings that the platform delivers, by key and type.
 */
interface CloudSettingsStore {
    fun getBool(context: Context?, key: String, defaultValue: Boolean): Boolean

    fun getInt(context: Context?, key: String, defaultValue: Int): Int

    fun getLong(context: Context?, key: String, defaultValue: Long): Long

    fun getString(context: Context?, key: String, defaultValue: String): String

    fun setBool(context: Context?, key: String, value: Boolean)

    /** Stores every entry of the bundle under its own key. */
    fun setBundle(context: Context?, bundle: Bundle?)

    fun setInt(context: Context?, key: String, value: Int)

    fun setLong(context: Context?, key: String, value: Long)

    fun setString(context: Context?, key: String, value: String)
}
