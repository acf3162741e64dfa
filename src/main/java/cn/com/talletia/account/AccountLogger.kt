/*
 * Sends account log calls to the LogModule named "Account", which is fetched lazily on first use.
 * Overloads without a tag use "Account" as the tag. Both d and i log at info level, and w goes
 * through debugDetailed.
 */
package cn.com.talletia.account

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object AccountLogger {
    private const val ACCOUNT_TAG: String = "Account"

    private val logger: LogModule by lazy {  LogManager2.getModule(ACCOUNT_TAG) }

    fun i(tag: String, msg: String) {
        logger.info(tag, msg)
    }
    fun d(msg: String) {
        logger.info(ACCOUNT_TAG, msg)
    }

    fun d(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    fun e(tag: String, msg: String, th: Throwable? = null) {
        logger.error(tag, msg, th)
    }

    fun w(tag: String, msg: String) {
        logger.debugDetailed(tag, msg)
    }

    fun i(msg: String) {
        logger.info(ACCOUNT_TAG, msg)
    }

}
