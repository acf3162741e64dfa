/*
 * Wraps a ResponseCode and exposes its code and message as strings, giving an empty string for
 * each when no code is set.
 */
package cn.com.talletia.approval.http

import cn.com.talletia.approval.entity.ResponseCode

/**
 * <pre>
 *     filename    : AppReturnData
 *     desc        : AppReturnData
 * </pre>
 */
open class AppReturnData{

    var code: ResponseCode? = null

    /**
     * A missing code gives an empty codeValue, so this is false.
     */
    val isSuccess: Boolean
        get() = "0000" == codeValue

    val codeValue: String?
        get() {
            return if (code == null) {
                ""
            } else code?.code
        }

    val message: String?
        get() = if (code == null) {
            ""
        } else code?.msg

}
