/*
 * Contract for handling a throwable, optionally showing a message to the user.
 */
package cn.com.talletia.app.work.core.basecomponents

interface ErrorHandler {
    fun handle(throwable: Throwable)
    fun handle(throwable: Throwable, showMessage: Boolean)
}
