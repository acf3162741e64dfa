package cn.com.talletia.app.settings.netentity

/**
 * 描述 : 版本的详细信息
 */
data class VersionRecordInfo(
    var id: Int,
    var name: String,
    var code: String,
    var versionCode: String,
    var publishTime: String,
    var titleCn: String,
    var titleEn: String,
    var detailCn: String,
    var detailEn: String
) {

}
