/*
 * Keeps one last-login timestamp in private shared preferences and decides from it whether a login
 * is stale. Each check that finds it not expired rewrites the timestamp to now, so the limit
 * counts days since the last passing check, not since the first login.
 */
package cn.com.talletia.emp.security

import android.content.Context
import cn.com.talletia.emp.security.device.log.DeviceCheckLogger
import java.text.SimpleDateFormat
import java.util.Date

object LoginTimeHelper {

    private var dateFormat = "yyyy-MM-dd HH:mm:ss"

    fun isLoginExpired(context: Context, maxDay:Int): Boolean {
        var isOverTime = false
        val lastLoginTime = getLastLoginTime(context)
        DeviceCheckLogger.logInfo("checkLoginTimeout获取最后登陆时间 ${lastLoginTime}" +
                "  格式化${formatTime(lastLoginTime)} 当前时间：${System.currentTimeMillis()}" +
                "  格式化${formatTime(System.currentTimeMillis())}")
        // The limit is computed in Long milliseconds, so maxDay 7 gives 604,800,000. An elapsed
        // time exactly equal to the limit still passes, and so does a negative gap after the clock
        // moves back.
        if (System.currentTimeMillis() - lastLoginTime > maxDay * 1000L * 60 * 60  * 24) {
            isOverTime = true
            DeviceCheckLogger.logInfo("checkLoginTimeout登录超过七天时间了")
        } else {
            // 未过期时刷新登录时间
            saveLoginTime(context)
        }
        return isOverTime
    }

    fun formatTime(time: Long): String {
        var result: String = ""
        try {
            // A formatter is built on each call with the default locale and time zone, and any
            // failure yields an empty string.
            val sdf = SimpleDateFormat(this.dateFormat)
            val date = Date(time)
            result = sdf.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun getLastLoginTime(context: Context): Long {
        // With nothing stored, the default Long.MAX_VALUE makes the elapsed time negative, so a
        // first check never expires and it saves the current time.
        return context.applicationContext.getSharedPreferences("zte_emp_security", Context.MODE_PRIVATE)
                .getLong("SP_NAME_7RELOGIN", Long.MAX_VALUE)
    }

    fun saveLoginTime(context: Context, loginTimeMillis: Long = System.currentTimeMillis()) {
        DeviceCheckLogger.logInfo("saveLoginTimeMillis--保存登陆时间 $loginTimeMillis, ${formatTime(loginTimeMillis)}")
        val preferences = context.applicationContext.getSharedPreferences("zte_emp_security", Context.MODE_PRIVATE)
        preferences.edit()
                .also { it.putLong("SP_NAME_7RELOGIN", loginTimeMillis) }
                .apply()
    }
}
