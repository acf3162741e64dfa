/*
 * Contract that AndroidLogPrinter and XlogPrinter implement, with one method per level. The
 * defaults on info and on the throwable warn apply only to calls made through this interface type.
 */
package cn.com.talletia.framework.data.log

interface LogPrinter {
    fun info(tag: String = "", msg: String, os: Array<Any>? = null)
    fun debug(tag: String, msg: String, os: Array<Any>?)
    fun warn(tag: String, msg: String, os: Array<Any>?)
    fun warn(tag: String = "", msg: String, e: Throwable? = null, os: Array<Any>? = null)
    fun error(tag: String, msg: String, e: Throwable?, os: Array<Any>?)
}
