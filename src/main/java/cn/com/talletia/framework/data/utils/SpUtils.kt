/*
 * Stores booleans and strings in private SharedPreferences files opened from the application
 * instance. Common values live in the file named by COMMON_SP_FILE. Local strings live in a second
 * file whose name is repeated in putLocalString and getLocalString. putStringInFile and
 * getStringFromFile serve any file name. Every write uses commit, which writes to disk
 * synchronously on the calling thread.
 */
package cn.com.talletia.framework.data.utils

import android.content.Context
import android.content.SharedPreferences
import cn.com.talletia.app.base.ui.BaseApp

object SpUtils {

    fun getContext(): Context {
        return BaseApp.instance
    }

    /**
     * Used by the common boolean and string accessors; renaming it leaves values already saved
     * under the old name unreachable.
     */
    private const val COMMON_SP_FILE = "iCenter_Common_SP"
    /**
     * 保存公用布尔类型数据
     */
    @JvmStatic
    fun putCommonBoolean(key: String?, value: Boolean) {
        val infoSP: SharedPreferences = getContext().getSharedPreferences(COMMON_SP_FILE, Context.MODE_PRIVATE)
        val editor = infoSP.edit()
        editor.putBoolean(key, value)
        // The success result of commit is ignored here, unlike in putStringInFile.
        editor.commit()
    }

    /**
     * 获取公用布尔类型数据
     *
     * @param key
     * @param defaultValue
     * @return
     */
    @JvmStatic
    fun getCommonBoolean(key: String?, defaultValue: Boolean): Boolean {
        val infoSP: SharedPreferences = getContext().getSharedPreferences(COMMON_SP_FILE, Context.MODE_PRIVATE)
        return infoSP.getBoolean(key, defaultValue)
    }

    /**
     * 保存本地String数据
     * @param key
     * @param value
     */
    @JvmStatic
    fun putLocalString(key: String, value: String) {
        // This name must match the one in getLocalString, or reads will look in a different file.
        val LOCAL_SHARE_FILE_NAME = "zte_kotlin_local_shared_file"
        val infoSP: SharedPreferences = getContext().getSharedPreferences(LOCAL_SHARE_FILE_NAME, Context.MODE_PRIVATE)
        putStringInFile(LOCAL_SHARE_FILE_NAME,key,value)
    }

    /**
     * 获取本地保存的String数据
     * @param key
     * @param defValue
     * @return
     */
    @JvmStatic
    fun getLocalString(key: String, defValue: String): String? {
        val LOCAL_SHARE_FILE_NAME = "zte_kotlin_local_shared_file"
        return getStringFromFile(LOCAL_SHARE_FILE_NAME, key, defValue)
    }

    /**
     * 获取公用的String数据
     *
     * @param key
     * @param defValue
     * @return
     */
    @JvmStatic
    fun getCommonString(key: String, defValue: String): String? {
        return getStringFromFile(COMMON_SP_FILE, key, defValue)
    }

    /**
     * 保存String值
     *
     * @param fileName
     * @param key
     * @param value
     * @return
     */
    @JvmStatic
    fun putStringInFile(fileName: String, key: String, value: String): Boolean {
        val infoSP: SharedPreferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        val editor = infoSP.edit()
        editor.putString(key, value)
        // True when the value was written to storage, false otherwise.
        return editor.commit()
    }

    /**
     * 从给定文件获取String类型值
     *
     * @param fileName
     * @param key
     * @param defValue
     * @return
     */
    @JvmStatic
    fun getStringFromFile(fileName: String, key: String, defValue: String): String {
        val infoSP: SharedPreferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // A null result maps to "", so getLocalString and getCommonString never actually return
        // null.
        return infoSP.getString(key, defValue)?:""
    }
}
