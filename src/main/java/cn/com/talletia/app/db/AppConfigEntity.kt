/*
 * Realm row that caches one configuration as JSON, tagged with user number, app version code and
 * language; the language defaults to the locale current when the object is created.
 */
package cn.com.talletia.app.db

import cn.com.talletia.framework.data.utils.LanguageUtils
import io.realm.RealmObject

/**
 * 类描述: 用户配置信息
 */
open class AppConfigEntity : RealmObject() {
    var userId: String = ""
    var appVersionCode: Int = 0
    var appConfigJson: String = ""
    var language: String = LanguageUtils.getLocale().toString()

    override fun toString(): String {
        return "AppConfig(language='$language', userId='$userId', appVersionCode=$appVersionCode, appConfigJson=$appConfigJson)"
    }
}
