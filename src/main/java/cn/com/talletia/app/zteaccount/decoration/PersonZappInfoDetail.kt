/*
 * Serializable bag of app release fields, including names and summaries, version name and code,
 * package, icon, url with md5 and size, schema, publishTime, and Int codes for patch, upgrade,
 * type and platform.
 */
package cn.com.talletia.app.zteaccount.decoration

import java.io.Serializable

class PersonZappInfoDetail : Serializable {

    var id: String? = null
    var versionName: String? = null
    var appId: String? = null
    var packageName: String? = null
    var isPatch: Int = 0
    var size: Int = 0
    var md5: String? = null
    var url: String? = null
    var versionCode: Int = 0
    var appSchema: String? = null
    var summaryEn: String? = null
    var forceUpgrade: Int = 0
    var appType: Int = 0
    var platform: Int = 0
    var appIcon: String? = null
    var summary: String? = null
    var appNameEn: String? = null
    var publishTime: Long = 0
    var appName: String? = null
    var appSchemaUrl: String? = null

}
