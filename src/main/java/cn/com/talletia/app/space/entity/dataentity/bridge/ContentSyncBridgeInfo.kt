/*
 * Reports a change to a content node: the wrapped node response, an action code and the operation
 * time, which is held as a string.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

import cn.com.talletia.app.space.entity.netentity.ContentNodeInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse

class ContentSyncBridgeInfo {
    /**
     * 数据
     */
    val response: BaseResponse<ContentNodeInfo>? = null

    /**
     * add update delete
     */
    val action: String? = null

    /**
     * 当前操作时间、精确到后台的毫秒级
     */
    val renderTime: String? = null

}
