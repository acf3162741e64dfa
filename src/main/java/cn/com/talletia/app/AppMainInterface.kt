package cn.com.talletia.app

import android.content.Context
import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * Desc: 业务主应用所提供的服务能力接口
 */
interface AppMainInterface : IBaseServiceInterface {

    /**
     * 获取App配置信息
     * @param refresh 是否直接请求新配置
     */
    fun getAppConfig(refresh: Boolean): AppConfig?

    /**
     * 模块是否有效开启
     */
    fun isModuleAvailable(appModuleCode: String): Boolean

    /**
     * 启动应用指定的模块界面
     * @param context 上下文
     * @param test 对应的模块标识
     */
    fun launchApp(context: Context, test: String?)


    //String appCode 对应的应用编号
    fun getAppCode(): String

    /**
     * 设置离线配置
     * @param offline true：离线模式
     */
    fun setOfflineMode(offline:Boolean)

    /**
     * 设置应用配置时是否需要登录
     */
    fun setLoginRequired(isLoginRequired:Boolean)

    /**
     * 应用的版本编号 (null until the app's properties are loaded)
     */
    fun getVersionId(): String?

    /**
     * Whether the signed-in user has joined an offline meeting (the IM roster tells it; avatars
     * show it). Nothing by default.
     */
    fun setHasJoinCall(hasJoinCall: Boolean) {}

    /** told before the app restarts itself (MigrationMoaDataActivity, after the data migration) */
    fun notifyRestart(context: Context, reason: String?) {}
}
