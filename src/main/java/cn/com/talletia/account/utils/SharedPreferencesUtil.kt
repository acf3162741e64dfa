/*
 * Reads and writes single int or string values in private SharedPreferences files named by the
 * caller, opening the file again on each call.
 */
package cn.com.talletia.account.utils

import android.content.Context

/**
 * 类描述：管理SharePreferences
 */
class SharedPreferencesUtil(ctx: Context) {

    /**
     * Only the application context is kept, so an Activity passed in is not held by this object.
     */
    private val appContext: Context = ctx.applicationContext

    companion object {

        /**
         * Builds a new instance on every call; nothing is cached.
         */
        fun getInstance(ctx: Context): SharedPreferencesUtil {
            return SharedPreferencesUtil(ctx)
        }
    }

    /**
     * 添加或者修改
     */
    fun addOrModifyInt(fileName: String, key: String, value: Int): Boolean {
        val sharedPref = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt(key, value)
        // commit writes synchronously and returns false if the write failed.
        return editor.commit()
    }

    /**
     * 添加或者修改
     */
    fun addOrModify(fileName: String, key: String, value: String): Boolean {
        val sharedPref = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(key, value)
        return editor.commit()
    }

    fun getString(fileName: String, key: String, defValue: String): String {
        return appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)?.getString(key, defValue) ?: ""
    }


    fun getInt(fileName: String, key: String, defValue: Int): Int {
        return appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defValue)
    }
}
