package cn.com.talletia.app.settings.request

import cn.com.talletia.app.settings.netentity.BoBean

/**
 *
 * <pre>
 *     desc   : 获取所有版本列表记录请求参数实体
 * </pre>
 */
data class GetVersionRecordListRequest(
    var bo: BoBean? = null,
    var page: Int = 1,
    var rows: Int = 10
)
