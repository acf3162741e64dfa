package cn.com.talletia.app.space.entity.netentity.response

import java.util.ArrayList

/**
 * description: 服务器响应数据
 */
class BaseListResponse<T> : AppReturnData() {
    /**
     * The payload list may be null, so callers must handle null as well as empty.
     */
    var bo: ArrayList<T>? = null
}
