/*
 * Process-wide entry point that forwards every call to one replaceable LogPrinter. It uses an
 * AndroidLogPrinter until setPrinter swaps it, and calls made after the swap go to the new
 * printer.
 */
package cn.com.talletia.framework.data.log

object Logger2 {

    private var printer: LogPrinter = AndroidLogPrinter()

    fun setPrinter(printer: LogPrinter) {
        this.printer = printer
    }

    fun info(tag: String, msg: String, os: Array<Any>? = null) = printer.info(tag, msg, os)

    fun debug(tag: String, msg: String, os: Array<Any>? = null) = printer.debug(tag, msg, os)

    fun warn(tag: String, msg: String, os: Array<Any>? = null) = printer.warn(tag, msg, os)

    fun warnWithThrowable(tag: String, msg: String, e: Throwable?, os: Array<Any>? = null) = printer.warn(tag, msg, e, os)

    /**
     * The empty-array default formats the same as null, so String.format is skipped.
     */
    fun errorWithThrowable(tag: String, msg: String, e: Throwable?, os: Array<Any>? = arrayOf()) = printer.error(tag, msg, e, os)

    fun log(tag: String, msg: String, args: Array<Any>?) = this.printer.info(tag, msg, args)

}
