package cn.com.talletia.app.settings.netentity

import java.io.Serializable

/**
 * 描述 : 版本信息列表
 */
data class GetVersionRecordListResponse (
    var current: Int? = null,
    var total: Int? = null,
    var rows:MutableList<VersionRecordInfo>
) : Serializable{

}
