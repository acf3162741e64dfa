/*
 * Groups the settings that callers hand to the log-upload service into one copyable value.
 */
package cn.com.talletia.router.logupload

import okhttp3.logging.HttpLoggingInterceptor

/**
 * Every property is a var with a default; maxFileSize evaluates to 1024 * 1024 * 5 = 5,242,880
 * bytes.
 */
data class LogConfig(
    var appName: String = "zteApp",
    var testEnv: Boolean = false,
    var debugHttp: Boolean = false,
    var loggerLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY,
    var openConsole: Boolean = false,
    var namePrefix: String = "",
    var maxAliveTime: Long = 432000L,
    var maxFileSize: Long = 1024 * 1024 * 5,
    var crashTestHost: String = "",
    var crashProdHost: String = "",
    var publicKey: String = ""
)
