/*
 * Holds the crash log base URL, readable anywhere but settable only here.
 */
package cn.com.talletia.app.ztelogupload

/**
 * Tip: 崩溃日志相关的对外公开地址等信息定义
 *
 */
object CrashLogUrl {

    //基本信息
    var crashLogBaseUrl = "https://logs.example/crash-logs/crashLog/"
        private set
}
