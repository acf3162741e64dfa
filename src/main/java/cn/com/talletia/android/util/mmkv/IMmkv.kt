/*
 * Declares a typed key-value store: an init call first, put overloads per value type that return
 * success, getters that fall back to defaults, and clearing, import and removal of keys.
 */
package cn.com.talletia.android.util.mmkv

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable

interface  IMmkv {
    fun init(context: Context):String

    fun put(key: String, value: String):Boolean
    fun put(key: String, value: Boolean):Boolean
    fun put(key: String, value: Float):Boolean
    fun put(key: String, value: Long):Boolean
    fun put(key: String, value: Parcelable):Boolean
    fun put(key: String, value: Double):Boolean
    fun put(key: String, value: Int):Boolean

    /**
     * A stored value equal to the default reads the same as a missing key.
     */
    fun getString(key: String, defaultValue: String = ""):String
    fun getBoolean(key: String, defaultValue: Boolean = false):Boolean
    fun getDouble(key: String, defaultValue: Double = 0.0):Double
    fun getFloat(key: String, defaultValue: Float = 0f):Float
    fun getInt(key: String, defaultValue: Int = 0):Int
    fun getLong(key: String, defaultValue: Long = 0):Long
    /**
     * Unlike the other getters, this one has no default and may return null.
     */
    fun getParcelable(key: String, clazz: Class<out Parcelable>):Parcelable?





    fun clearAll(fileName: String = "")
    fun importFromSharedPreferences(preferences: SharedPreferences)

    /**
     * 删除指定的key对应的value，返回值是 [Unit]
     */
    fun removeValueForKey(key: String)
    fun remove(key: String)
}
