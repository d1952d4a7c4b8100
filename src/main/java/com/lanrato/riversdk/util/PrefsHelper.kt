/*
 * Wraps SharedPreferences with operator get and set overloads, picked by the type of the default
 * or value, and Java-facing static helpers that call them. Each call looks up the named file in
 * private mode; every write is its own apply, except the Bundle setter, which batches all entries
 * into one.
 */
package com.lanrato.riversdk.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

/**
 * Reads and writes values in the app's SharedPreferences by file name. Without a context a read
 * gives the default and a write does nothing.
 */
object PrefsHelper {

    /**
     * Null when the context is null, which is what turns every read into its default and every
     * write into a no-op.
     */
    private fun prefs(context: Context?, file: String): SharedPreferences? =
        context?.getSharedPreferences(file, Context.MODE_PRIVATE)

    operator fun get(context: Context?, file: String, key: String, default: Boolean): Boolean =
        prefs(context, file)?.getBoolean(key, default) ?: default

    operator fun get(context: Context?, file: String, key: String, default: Int): Int =
        prefs(context, file)?.getInt(key, default) ?: default

    operator fun get(context: Context?, file: String, key: String, default: Long): Long =
        prefs(context, file)?.getLong(key, default) ?: default

    operator fun get(context: Context?, file: String, key: String, default: String): String =
        prefs(context, file)?.getString(key, default) ?: default

    operator fun set(context: Context?, file: String, key: String, value: Boolean) {
        prefs(context, file)?.edit()?.putBoolean(key, value)?.apply()
    }

    operator fun set(context: Context?, file: String, key: String, value: Int) {
        prefs(context, file)?.edit()?.putInt(key, value)?.apply()
    }

    operator fun set(context: Context?, file: String, key: String, value: Long) {
        prefs(context, file)?.edit()?.putLong(key, value)?.apply()
    }

    operator fun set(context: Context?, file: String, key: String, value: String) {
        prefs(context, file)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun getString(context: Context?, file: String, key: String, default: String): String = get(context, file, key, default)

    /**
     * A null value is stored as "", so a later read returns "" instead of the caller's default.
     */
    @JvmStatic
    fun putString(context: Context?, file: String, key: String, value: String?) = set(context, file, key, value ?: "")

    @JvmStatic
    fun getInt(context: Context?, file: String, key: String, default: Int): Int = get(context, file, key, default)

    @JvmStatic
    fun putInt(context: Context?, file: String, key: String, value: Int) = set(context, file, key, value)

    @JvmStatic
    fun getBoolean(context: Context?, file: String, key: String, default: Boolean): Boolean = get(context, file, key, default)

    @JvmStatic
    fun putBoolean(context: Context?, file: String, key: String, value: Boolean) = set(context, file, key, value)

    /**
     * False without a context, the same answer as for a missing key.
     */
    @JvmStatic
    fun contains(context: Context?, file: String, key: String): Boolean = prefs(context, file)?.contains(key) ?: false

    @JvmStatic
    fun remove(context: Context?, file: String, key: String) {
        prefs(context, file)?.edit()?.remove(key)?.apply()
    }

    /** The app's default preferences file. */
    private fun defaultFile(context: Context?): String = (context?.packageName ?: "") + "_preferences"

    /**
     * Uses defaultFile: for package a.b that is a.b_preferences.
     */
    @JvmStatic
    fun getDefaultInt(context: Context?, key: String, default: Int): Int = get(context, defaultFile(context), key, default)

    @JvmStatic
    fun putDefaultInt(context: Context?, key: String, value: Int) = set(context, defaultFile(context), key, value)

    @JvmStatic
    fun getDefaultString(context: Context?, key: String, default: String): String = get(context, defaultFile(context), key, default)

    @JvmStatic
    fun putDefaultString(context: Context?, key: String, value: String?) = set(context, defaultFile(context), key, value ?: "")

    /**
     * Writes every entry of the bundle under its key: booleans, ints and longs as such, any other
     * value as its text.
     */
    @Suppress("DEPRECATION")
    operator fun set(context: Context?, file: String, bundle: Bundle?) {
        // Returns before touching anything when there is no context or the bundle is null; all
        // entries then go through one editor.
        val editor = prefs(context, file)?.edit() ?: return
        for (key in bundle?.keySet() ?: return) {
            // Bundle.get returns any type, which the when needs; a Float or Double such as 1.5f is
            // stored as "1.5", and a null value goes to putString as null, which SharedPreferences
            // treats as a removal.
            when (val value = bundle.get(key)) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                else -> editor.putString(key, value?.toString())
            }
        }
        // Single apply for the whole bundle: the in-memory values change at once, and the disk
        // write happens in the background.
        editor.apply()
    }
}
