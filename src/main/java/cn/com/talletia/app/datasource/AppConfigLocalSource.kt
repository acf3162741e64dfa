/*
 * Reads, writes and wipes cached configuration rows in Realm, converting between the stored entity
 * and AppConfig through the ConfigExt helpers. A read takes the first row whose language matches
 * the current locale. Rows saved under other locales stay in the store but are ignored.
 */
package cn.com.talletia.app.datasource

import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppConfigLogger
import cn.com.talletia.app.db.AppConfigEntity
import cn.com.talletia.app.extension.config2Response
import cn.com.talletia.app.extension.response2Config
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.deleteAll

/**
 * 类描述: 缓存
 */
class AppConfigLocalSource: BaseDataSource() {

    /**
     * 事件: 加载本地缓存
     */
    fun loadAppConfig() : AppConfig? {

        AppConfigLogger.logMessage("AppConfigDataLocalSource loadAppConfig:: ${StackTraceUtils.formatStackTrace()}")
        // Returns null when no row matches the locale; otherwise the stored JSON is parsed and
        // given the row's language.
        return AppConfigEntity().queryFirst {
            equalTo("language", LanguageUtils.getLocale().toString())
        }?.run {
            config2Response()
        }.also {
            AppConfigLogger.logMessage("AppConfigDataLocalSource loadAppConfig,language is --${LanguageUtils.getLanguageSetting()}")
            AppConfigLogger.logMessage("AppConfigDataLocalSource loadAppConfig, after modify--${it}")
        }
    }

    /**
     * 事件: 清空缓存
     */
    fun clearAppConfig() {
        // Removes every cached row of this type, whatever its language or user.
        AppConfigEntity().deleteAll()
    }

    /**
     * 事件: 缓存到本地
     */
    fun saveAppConfig(config : AppConfig) {
        AppConfigLogger.logMessage("AppConfigDataLocalSource save -- ${config}")
        // The stored entity records the user number, app version code and locale as they are at
        // this moment.
        config.response2Config().save()
    }

    override fun onDestroy() {
    }
}
