package cn.com.talletia.app.datasource

import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppConfigLogger
import cn.com.talletia.app.db.AppConfigEntity
import cn.com.talletia.app.extension.config2Response
import cn.com.talletia.app.extension.response2Config
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.vicpin.krealmextensions.b
import com.vicpin.krealmextensions.c
import com.vicpin.krealmextensions.d

/**
 * 类描述: 缓存
 */
class AppConfigLocalSource: BaseDataSource() {

    /**
     * 事件: 加载本地缓存
     */
    fun loadAppConfig() : AppConfig? {

        AppConfigLogger.instance.logMessage("AppConfigDataLocalSource loadAppConfig:: ${StackTraceUtils.instance.formatStackTrace()}")
        return AppConfigEntity().b {
            // The lookup keys on the current locale string, which is also the language a new
            // entity gets by default.
            equalTo("language", LanguageUtils.instance.getLocale().toString())
        }?.run {
            // A null lookup result passes through as null, so a locale change after saving gives
            // null here.
            config2Response()
        }.also {
            AppConfigLogger.instance.logMessage("AppConfigDataLocalSource loadAppConfig,language is --${LanguageUtils.instance.getLanguageSetting()}")
            AppConfigLogger.instance.logMessage("AppConfigDataLocalSource loadAppConfig, after modify--${it}")
        }
    }

    /**
     * 事件: 清空缓存
     */
    fun clearAppConfig() {
        AppConfigEntity().d()
    }

    /**
     * 事件: 缓存到本地
     */
    fun saveAppConfig(config : AppConfig) {
        AppConfigLogger.instance.logMessage("AppConfigDataLocalSource save -- ${config}")
        // Language is not set here; the entity keeps the locale current at save time, which
        // loadAppConfig later matches on.
        config.response2Config().c()
    }

    override fun onDestroy() {
    }
}
