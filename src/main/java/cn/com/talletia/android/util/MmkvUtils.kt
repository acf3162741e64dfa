/*
 * Static front over MMKV key-value storage: every put, get, remove, clear and import call first
 * builds an IMmkv through getIMMKV from a file name and optional crypt key, then forwards that
 * single operation to it. No IMmkv is cached here, so each call starts from the fileName and
 * cryptKey it is given. init must run before the other methods, because MMKV needs its root
 * directory set up before any store is opened.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable

import cn.com.talletia.android.util.mmkv.IMmkv
import cn.com.talletia.android.util.mmkv.MmkvImpl

import com.tencent.mmkv.MMKV

object MmkvUtils {
    //初始化
    fun init(context: Context): String {
        // MMKV.initialize returns the root directory where MMKV keeps its files; call it once at
        // startup, before any getIMMKV use.
        return MMKV.initialize(context)
    }

    /**
     * 获取IMMKV,可加密
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun getIMMKV(fileName: String = "", cryptKey: String?=null): IMmkv {
        // A fresh MmkvImpl is built on every call. Callers doing many operations on one file can
        // keep the returned IMmkv rather than paying for a new wrapper each time.
        return MmkvImpl(fileName,cryptKey)
    }


    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: String, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Boolean, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Float, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Long, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Parcelable, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Double, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).put(key, value)

    /**
     * 单个数据存放
     * @param key
     * @param value
     * @param fileName
     * @param cryptKey 加密的key
     */
    fun put(key: String, value: Int,  fileName: String = "", cryptKey: String?=null) = getIMMKV(fileName,cryptKey).put(key, value)

    /**
     * The getters mirror the put overloads, with the same fileName and cryptKey defaults;
     * defaultValue falls back to the type's empty or zero value when omitted.
     */
    fun getString(
        key: String,
        defaultValue: String = "",
        fileName: String = "",
        cryptKey: String? = null
    ) = getIMMKV(fileName, cryptKey).getString(key, defaultValue)

    fun getBoolean(
        key: String,
        defaultValue: Boolean = false,
        fileName: String = "",
        cryptKey: String? = null
    ) = getIMMKV(fileName, cryptKey).getBoolean(key, defaultValue)


    fun getDouble(
        key: String,
        defaultValue: Double = 0.0,
        fileName: String = "",
        cryptKey: String? = null
    ) = getIMMKV(fileName, cryptKey).getDouble(key, defaultValue)


    fun getFloat(key: String, defaultValue: Float = 0f, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).getFloat(key, defaultValue)


    fun getInt(key: String, defaultValue: Int = 0,  fileName: String = "", cryptKey: String?=null) = getIMMKV(fileName,cryptKey).getInt(key,defaultValue)

    fun getLong(key: String, defaultValue: Long = 0, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).getLong(key, defaultValue)

    /**
     * clazz names the concrete Parcelable type to rebuild, and any subtype is accepted through
     * Class<out Parcelable>.
     */
    fun getParcelable(
        key: String,
        clazz: Class<out Parcelable>,
        fileName: String = "",
        cryptKey: String? = null
    ) = getIMMKV(fileName, cryptKey).getParcelable(key, clazz)


    /**
     * A null crypt key is always passed, which is why clearAll and both import methods take no
     * cryptKey.
     */
    fun clearAll(fileName: String = "") = getIMMKV(fileName, null).clearAll()

    fun importFromSharedPreferences(preferences: SharedPreferences, fileName: String = "") =
        getIMMKV(fileName, null).importFromSharedPreferences(preferences)

    // 导入后清空原 SharedPreferences
    fun importFromSharedPreferencesAndClear(preferences: SharedPreferences, fileName: String = ""){
        // The import must come before the clear; in the reverse order, the preferences would be
        // emptied before their entries were copied.
        importFromSharedPreferences(preferences, fileName)
        // apply() writes the cleared preferences asynchronously, so the file on disk may briefly
        // keep the old entries after this returns.
        preferences.edit().clear().apply()
    }

    /**
     * Forwards to IMmkv.removeValueForKey; remove below passes the same arguments to IMmkv.remove
     * instead.
     */
    fun removeValueForKey(key: String, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).removeValueForKey(key)

    fun remove(key: String, fileName: String = "", cryptKey: String? = null) =
        getIMMKV(fileName, cryptKey).remove(key)
}
