package cn.com.talletia.app.space.entity.netentity.response

import cn.com.talletia.framework.data.extension.SuccessResult

/**
 * description: 请求返回信息
 * @param code 错误码信息
 */
open class AppReturnData(var code: ResponseCode? = null) : SuccessResult {

    /**
     * 是否成功
     */
    override val isSuccess: Boolean
        get() = "0000" == codeValue

    /**
     * 错误码
     */
    val codeValue: String
        get() = code?.code ?: ""

    /**
     * 错误消息
     */
    val message: String
        get() = code?.msg ?: ""

}
