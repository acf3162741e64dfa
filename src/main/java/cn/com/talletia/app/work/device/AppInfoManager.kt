package cn.com.talletia.app.work.device

/**
 * 功能描述：app 信息管理接口
 */
interface AppInfoManager {
    /**
     * 注册一个已安装的app
     * @param packageName 包名
     */
    fun register(packageName: String)

    /**
     * 注销一个已安装的 app
     * @param packageName 包名
     */
    fun unregister(packageName: String)

    /**
     * 检测app是否已安装
     */
    fun isInstalled(packageName: String):Boolean

    // Starts the installed app by its launcher intent
    fun launchApp(packageName: String)

    fun isAppInstalled(packageName: String): Boolean

    // Hands a downloaded package to the installer
    fun installApp(path: String)
}
