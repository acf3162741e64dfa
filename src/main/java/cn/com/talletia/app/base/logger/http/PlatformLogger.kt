/*
 * Forwards each message from the LargeFileLogInterceptor listener to the OkHttp platform log at
 * INFO level.
 */
package cn.com.talletia.app.base.logger.http

import okhttp3.internal.platform.Platform

class PlatformLogger : LargeFileLogInterceptor.LogListener {
    override fun log2(message: String) {
        Platform.get().log(message, Platform.INFO, null)
    }
}
