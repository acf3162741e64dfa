/*
 * Sends face-auth log messages to one lazily created LogModule, with one overload for info
 * messages and one for errors.
 */
package cn.com.talletia.lib.faceauth

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object FaceAuthLogger {

    private val logger: LogModule by lazy {
        LogManager2.getModule("/cn_com_talletia_face_auth/faceAuthService")
    }

    fun log(tag: String, msg: String) {
        logger.info(tag, msg)
    }

    /**
     * A call with only tag and msg goes to the info overload, because Kotlin prefers the overload
     * that needs no default argument, so errors are logged only when the third argument is passed.
     */
    fun log(tag: String, msg: String, e: Throwable? = null) {
        logger.error(tag, msg, e)
    }
}
