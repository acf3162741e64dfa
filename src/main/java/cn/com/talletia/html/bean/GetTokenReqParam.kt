/*
 * Serializable token request, flagged valid only when its private string equals
 * EnumDefault.Other's value.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

/**
 * Description :获取Token的请求参数
 *
 */
class GetTokenReqParam :Serializable {

    private var valid: String? = null

    fun isValid() :Boolean{
        return EnumDefault.Other.value.equals(valid)
    }
}
