/*
 * Server status triple; fields default to empty strings yet may be null.
 */
package com.talletia.ztetoutiao.source.http

data class Code(
        var code: String? = "",
        var msg: String? = "",
        var msgId: String? = ""
)
