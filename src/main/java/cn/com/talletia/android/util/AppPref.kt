/*
 * Wraps one private SharedPreferences file named app with typed getters and setters. Getters
 * return 0, false or an empty string when the key is absent, so contains is the way to tell a
 * stored default from a missing key.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.content.SharedPreferences

class AppPref(context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    companion object {
        fun newInstance(context: Context): AppPref = AppPref(context)
    }

    /**
     * Declared as an operator, so callers can write key in pref.
     */
    operator fun contains(key: String): Boolean = pref.contains(key)

    fun getLong(key: String): Long = pref.getLong(key, 0L)
    fun getInt(key: String): Int = pref.getInt(key, 0)
    fun getFloat(key: String): Float = pref.getFloat(key, 0F)
    fun getBoolean(key: String): Boolean = pref.getBoolean(key, false)
    operator fun get(key: String): String = pref.getString(key, "")!!

    /**
     * Each write opens its own editor and calls apply. Memory updates at once while the disk write
     * runs in the background, and several puts are not committed as one batch.
     */
    fun put(key: String, value: String) {
        pref.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        pref.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Int) {
        pref.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Float) {
        pref.edit().putFloat(key, value).apply()
    }

    fun put(key: String, value: Long) {
        pref.edit().putLong(key, value).apply()
    }

    fun clear() {
        pref.edit().clear().apply()
    }

    fun remove(key: String) {
        pref.edit().remove(key).apply()
    }

}
