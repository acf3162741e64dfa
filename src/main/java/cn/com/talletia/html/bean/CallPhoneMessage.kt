/*
 * Serializable phone number holder, null by default and assignable only within the class.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description :拨打电话消息
 *
 */
class CallPhoneMessage  : Serializable {
    var number: String? = null
        get() = field
        private set(value) {field = value}
}
