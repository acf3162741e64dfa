/*
 * Serializable entry holding one address with integer app and terminal type flags.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

import java.io.Serializable

class WorkBenchUrls : Serializable {
    var isInternalApp = 0
    var terminalType = 0
    var url: String? = null
}
