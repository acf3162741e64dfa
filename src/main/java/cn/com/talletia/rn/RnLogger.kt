/*
 * Shared log module for the rn package, created once when the object loads.
 */
package cn.com.talletia.rn

import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule

object RnLogger {
    @JvmStatic
    val logger:LogModule = LogManager2.getModule("cn_com_talletia_rn")
}
