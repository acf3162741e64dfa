/*
 * Response whose bo payload is an ArrayList; success and message come from the inherited code.
 */
package cn.com.talletia.app.space.entity.netentity.response

import cn.com.talletia.framework.data.extension.SuccessResponse
import java.util.ArrayList

/**
 * description: 服务器响应数据
 */
class BaseListResponse<T> : AppReturnData(), SuccessResponse<ArrayList<T>> {
    override var bo: ArrayList<T>? = null
}
