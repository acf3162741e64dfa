/*
 * Sends OkHttp header log lines only to Logger2, not Logcat, under the same tag as
 * CrashHttpLogger.
 */
package cn.com.talletia.app.base.logger.http

import cn.com.talletia.framework.data.log.Logger2
import okhttp3.logging.HttpLoggingInterceptor

/**
 * HTTP日志记录器
 */
internal class UploadHttpLogger : HttpLoggingInterceptor.Logger {
    private val tag = "LogHttpManager"
    override fun log(message: String) {
        Logger2.info(tag, message)
    }

}
