/*
 * Response model whose optional bo carries the user's large avatar info.
 */
package cn.com.talletia.app.settings.response

import cn.com.talletia.framework.base.response.AppReturnData

import java.io.Serializable

class GetUserHeadBigIconResponse:AppReturnData(), Serializable {
    val bo:GetUserHeadBigIconBody? = null

}
