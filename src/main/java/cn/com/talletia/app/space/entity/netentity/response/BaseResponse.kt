package cn.com.talletia.app.space.entity.netentity.response

/**
 * description: 服务器响应数据
 */
class BaseResponse<T> : AppReturnData() {
    /**
     * The payload is nullable and independent of isSuccess, so check both.
     */
    var bo: T? = null
}
