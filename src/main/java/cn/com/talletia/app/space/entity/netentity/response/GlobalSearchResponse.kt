package cn.com.talletia.app.space.entity.netentity.response

import cn.com.talletia.app.space.entity.netentity.ContentSearchListInfo

/**
 * description: 统一数据响应
 */
class GlobalSearchResponse {

    /**
     * 统一响应结构
     */
    val code: ResponseCode? = null

    /**
     * 内容搜索的结果
     */
    val webPage: BaseResponse<ContentSearchListInfo>? = null

}
