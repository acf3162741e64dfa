/*
 * Copies each OkHttp log line to both Logger2 and Logcat, under the same tag UploadHttpLogger
 * uses.
 */
package cn.com.talletia.app.base.logger.http

import android.util.Log
import cn.com.talletia.framework.data.log.Logger2
import okhttp3.logging.HttpLoggingInterceptor

internal class CrashHttpLogger : HttpLoggingInterceptor.Logger {
    private val tag = "LogHttpManager"
    override fun log(message: String) {
        Logger2.info(tag,message)
        Log.i(tag,message)
    }

}
