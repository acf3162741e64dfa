/*
 * Detail record for one zapp app, filled field by field. Text fields stay null and numeric fields
 * stay 0 until assigned.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.zapp

/**
 * @description zapp应用详情内容
 */
class ZappInfoDetail {
    /**
     * 应用包名
     */
    var packageName: String? = null

    /**
     * 应用id
     */
    var appId: String? = null
    /**
     * Kept separate from `appId` above.
     */
    var id: String? = null
    var url: String? = null
    var appIcon: String? = null
    var appName: String? = null
    var appNameEn: String? = null
    /**
     * Numeric fields such as this default to 0, not null, so an unset value cannot be told apart
     * from a real 0.
     */
    var platform = 0
    var summary: String? = null
    var summaryEn: String? = null
    var versionName: String? = null
    var forceUpgrade = 0
    var isPatch = 0
    var versionCode = 0
    var md5: String? = null
    var size = 0
    /**
     * Defaults to 0 when no time was set.
     */
    var publishTime: Long = 0
    var appType = 0
    var appSchema: String? = null
    var appSchemaUrl: String? = null
}
