package cn.com.talletia.router.appupdate

/**
 * app更新配置类
 */
data class AppUpdateConfig(val isTestEnv: Boolean = false, val usePatch: Boolean = true, val isNativeApplication:Boolean = true, val rnVersion:String = "1.0")
