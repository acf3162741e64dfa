/*
 * Serializable holder of a token string, empty by default and freely writable.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description :获取Token的数据
 *
 */
class GetTokenParam :Serializable {

    var token: String = ""
        get() = field
        set(value) {field = value}
}
