/*
 * Gson maps this envelope from a code block, a payload bo of type T and an extra other block. The
 * getters turn a missing code or field into an empty string, so svcCode and message are never
 * null.
 */
package cn.com.talletia.framework.base.response

import com.google.gson.annotations.SerializedName

/**
 *   网络请求返回的 状态码
 */
data class BaseResponse<T>(
        @SerializedName("code")
        var code: Code? = Code(),

        @SerializedName("bo")
        var bo: T? = null,

        @SerializedName("other")
        var other:Other? = null
) {

    /**
     * A null code, or the default Code with an empty string, counts as failure.
     */
    val isSuccess: Boolean
        get() = code?.code == "0000"


    val svcCode: String
        get() = code?.code ?: ""

    val message: String
        get() = code?.msg ?: ""


    data class Code(
            @SerializedName("code")
            var code: String? = "",
            @SerializedName("msgId")
            var msgId: String? = "",
            @SerializedName("msg")
            var msg: String? = ""
    )

    data class Other(
            @SerializedName("message")
            var message: String? = ""
    )
}
