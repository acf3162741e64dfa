/*
 * Reads and writes SharedPreferences in the BaseApp instance. Booleans go to one fixed file and
 * strings to another. Every write commits synchronously before returning.
 */
package cn.com.talletia.lib.faceauth.util

import android.content.Context
import cn.com.talletia.app.base.ui.BaseApp

object PreferenceStore {

    /**
     * Resolved on every access, so the store works only once BaseApp.instance is available.
     */
    val context: Context
        get() = BaseApp.instance

    @JvmStatic
    fun saveBoolean(key: String?, value: Boolean) {
        context.getSharedPreferences("iCenter_Common_SP", Context.MODE_PRIVATE)
            .edit().apply {
                putBoolean(key, value)
                // commit blocks until written; its result is dropped here, unlike
                // saveStringToFile, which returns it.
                commit()
            }
    }

    @JvmStatic
    fun getBoolean(
        key: String?,
        defaultValue: Boolean
    ): Boolean {
        return context.getSharedPreferences("iCenter_Common_SP", Context.MODE_PRIVATE)
            .getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun saveString(key: String, value: String) {
        val fileName = "zte_kotlin_local_shared_file"
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // Delegates to saveStringToFile with the fixed string file name.
        saveStringToFile(fileName, key, value)
    }

    @JvmStatic
    fun saveStringToFile(fileName: String, key: String, value: String): Boolean {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .commit()
    }
}
