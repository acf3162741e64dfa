/*
 * Converts between the Realm cache entity and AppConfig by storing the whole AppConfig as Gson
 * JSON.
 */
package cn.com.talletia.app.extension

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.db.AppConfigEntity
import com.google.gson.Gson

/**
 * 事件: RealmObject 转化为 网络返回体
 */
fun AppConfigEntity.config2Response() : AppConfig {
    // Captured first because inside apply, language would refer to the AppConfig's own property.
    val localLanguage = language
    return Gson().fromJson<AppConfig>(this.appConfigJson, AppConfig::class.java).apply {
        language = localLanguage
    }
}

/**
 * 事件: 网络返回体 转化为 RealmObject
 */
fun AppConfig.response2Config() : AppConfigEntity {
    val configJson = Gson().toJson(this)
    return AppConfigEntity().apply {
        // User number and version code are read at conversion time, not taken from the AppConfig.
        userId = AccountApiUtils.getCurrUserNo() ?: ""
        val context = BaseApp.instance
        // Falls back to 0 when package info is unavailable.
        appVersionCode = context.packageManager?.getPackageInfo(context.packageName, 0)?.versionCode ?: 0
        appConfigJson = configJson
    }
}
