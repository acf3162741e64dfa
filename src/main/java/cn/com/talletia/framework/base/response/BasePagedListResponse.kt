/*
 * Adds a nullable bo of type BasePagedBo<T> beside the inherited status fields.
 */
package cn.com.talletia.framework.base.response

import cn.com.talletia.router.projects.data.BasePagedBo

class BasePagedListResponse<T> : AppReturnData() {
    var bo: BasePagedBo<T>? = null
}
