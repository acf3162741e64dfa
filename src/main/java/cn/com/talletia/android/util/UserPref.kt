/*
 * Keeps one SharedPreferences file per user id, selected by of(), and reads and writes keys in
 * whichever file was selected last. of() must run before every other call except clear(); those
 * calls fail check() with IllegalStateException otherwise. Writes use apply(), so later reads see
 * them at once while the disk write happens in the background.
 */
package cn.com.talletia.android.util

import android.content.Context
import android.content.SharedPreferences

/**
 * 按用户区分存储数据
 *
 * 使用范例，多个用户登陆同一个设备，App内相同的配置文件KEY区分不同登陆用户
 */
object UserPref {

    const val TAG = "UserPref"

    /**
     * Shared by all callers, so calling of() for another user redirects every later read and
     * write.
     */
    private var pref: SharedPreferences? = null

    /**
     * 按当前用户Id打开对应的配置文件
     */
    fun of(context: Context, uid: String) {
        // The file name is "u" plus the uid, so uid "42" opens "u42".
        pref = context.getSharedPreferences("u$uid", Context.MODE_PRIVATE)
    }

    fun contains(key: String): Boolean {
        check(pref != null) { "you should CALL of(context, uid) First" }
        return pref!!.contains(key)
    }

    fun getLong(key: String): Long {
        check(pref != null) { "you should CALL of(context, uid) First" }
        // A missing key reads as 0, so telling absence from a stored 0 needs contains().
        return pref!!.getLong(key, 0)
    }

    fun getInt(key: String): Int {
        check(pref != null) { "you should CALL of(context, uid) First" }
        return pref!!.getInt(key, 0)
    }

    fun getFloat(key: String): Float {
        check(pref != null) { "you should CALL of(context, uid) First" }
        return pref!!.getFloat(key, 0.0f)
    }

    fun getBoolean(key: String): Boolean {
        check(pref != null) { "you should CALL of(context, uid) First" }
        return pref!!.getBoolean(key, false)
    }

    fun get(key: String): String {
        check(pref != null) { "you should CALL of(context, uid) First" }
        // A missing key returns the empty default.
        return pref!!.getString(key, "")!!
    }

    fun put(key: String, value: String) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Int) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Float) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().putFloat(key, value).apply()
    }

    fun put(key: String, value: Long) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().putLong(key, value).apply()
    }

    fun clear() {
        // With no file selected this does nothing instead of failing the check.
        pref?.edit()?.clear()?.apply()
    }

    fun remove(key: String) {
        check(pref != null) { "you should CALL of(context, uid) First" }
        pref!!.edit().remove(key).apply()
    }

}
