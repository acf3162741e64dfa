/*
 * Serializable holder of three required strings; id is private.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

data class NativeBtConfigParam(
    var visible: String,
    var hook: String,
    private var id: String
): Serializable
