package com.talletia.softda.service

import android.content.Context
import cn.com.talletia.app.AppConfig
import cn.com.talletia.app.AppMainInterface
import cn.com.talletia.app.repository.AppConfigRepository
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.softda.ICenterApp

@Route(path = "/appMain/appMainService")
class AppMainService : AppMainInterface {

    private val repository = AppConfigRepository

    override fun init(context: Context?) {

    }

    override fun onDestroy() {

    }

    override fun getAppCode(): String {
        // Always forces a refresh; gives "unknown" when the config, its basic info or its id is
        // null.
        return repository.getAppConfig(true)?.basicInfo?.id ?: "unknown"
    }

    /**
     * The open-apps string is passed through to ICenterApp unchanged, null included.
     */
    override fun launchApp(context: Context, openApps: String?) {
        ICenterApp.instance.initDelegate(context, openApps)
    }

    override fun getAppConfig(refresh: Boolean): AppConfig? {
        return repository.getAppConfig(refresh)
    }

    override fun isModuleAvailable(moduleCode: String): Boolean {
        return repository.isModuleAvailable(moduleCode)
    }

    /**
     * The offline flag is handed straight to cleanAppConfig.
     */
    override fun setOfflineMode(offline: Boolean) {
        repository.cleanAppConfig(offline)
    }

    override fun setLoginRequired(required: Boolean) {

    }

    /** whether the signed-in user has joined an offline meeting, as the IM roster last told */
    private var joinedOfflineMeeting = false

    override fun setHasJoinCall(hasJoinCall: Boolean) {
        joinedOfflineMeeting = hasJoinCall
    }

    /**
     * The id of the app config's version (its basic info), from the config held; null until one is
     * loaded.
     */
    override fun getVersionId(): String? {
        return repository.getAppConfig(false)?.basicInfo?.id?.ifEmpty { null }
    }

}
