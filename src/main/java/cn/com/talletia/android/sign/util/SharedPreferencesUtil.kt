/*
 * Reads and writes single string or int values in named, app-private SharedPreferences files,
 * opening the file by name on every call, so one instance can serve many files. Writes use commit,
 * so each one blocks until it is saved and returns whether it succeeded.
 */
package cn.com.talletia.android.sign.util

import android.content.Context

class SharedPreferencesUtil(ctx: Context) {

    /**
     * Keeps the application context, not the one passed in, so the instance does not hold a
     * shorter-lived context.
     */
    private var appContext: Context = ctx.applicationContext

    companion object {
        /**
         * Builds a new instance on each call; nothing is cached.
         */
        fun getInstance(ctx: Context): SharedPreferencesUtil {
            return SharedPreferencesUtil(ctx)
        }
    }


    fun addOrModifyInt(fileName: String, key:String, value:Int):Boolean{
        val sharedPreferences = appContext.getSharedPreferences(
            fileName, Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        // commit writes synchronously and returns true only if the value was saved.
        return  editor.putInt(key, value).commit()
    }

    fun addOrModify(fileName: String, key: String, value: String): Boolean {
        val sp = appContext.getSharedPreferences(fileName,
            Context.MODE_PRIVATE
        )
        val editor = sp.edit()
        return editor.putString(key, value).commit()
    }

    fun getString(fileName: String, key: String, defValue: String): String {
        val sh = appContext.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE
        )
        // A missing key already returns defValue, so the empty-string fallback only applies when
        // the call itself returns null.
        return sh.getString(key, defValue) ?: ""
    }
    
    fun getInt(fileName: String, key: String, defValue: Int):Int {
        val sh = appContext.getSharedPreferences(
            fileName,
            Context.MODE_PRIVATE
        )
        return sh.getInt(key, defValue)
    }

}
