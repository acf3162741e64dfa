/*
 * Tagged logging contract at five levels, from error down to verbose; error and warn each have an
 * extra overload that also takes a throwable.
 */
package cn.com.talletia.app.work.core.basecomponents

/**
 * @desc : 日志类 - 增加tag方式
 */
interface Logger {
    fun error(tag: String, msg: String)

    fun error(tag: String, msg: String, throwable: Throwable)

    fun warn(tag: String, msg: String)

    fun warn(tag: String, msg: String, throwable: Throwable)

    fun info(tag: String, msg: String)

    fun debug(tag: String, msg: String)

    fun verbose(tag: String, msg: String)
}
