/*
 * Like the list form, but bo holds any single payload type T.
 */
package cn.com.talletia.app.space.entity.netentity.response

import cn.com.talletia.framework.data.extension.SuccessResponse

/**
 * description: 服务器响应数据
 */
class BaseResponse<T> : AppReturnData(), SuccessResponse<T> {
    override var bo: T? = null
}
