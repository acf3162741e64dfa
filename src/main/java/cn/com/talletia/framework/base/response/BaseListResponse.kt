package cn.com.talletia.framework.base.response

/**
 * 列表类型的网络返回：code 同 [AppReturnData]，bo 为列表
 */
class BaseListResponse<T> : AppReturnData() {

    /**
     * Null when the response carries no bo.
     */
    var bo: ArrayList<T>? = null
}
