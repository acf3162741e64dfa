package cn.com.talletia.commonutils

import android.content.pm.PackageManager
import cn.com.talletia.app.base.ui.BaseApp

/**
 * A build setting of the app that its launchers read.
 */
object CommonConfig {

    /**
     * "1" when the people picker also searches the company's directory (ElectionLauncher picks the
     * start types with the company bit then). Taken from the application's meta-data
     * "COMMON_CONFIG_VALUE", as AppConfig takes its settings; "1" when unset.
     */
    @JvmStatic
    fun getConfigValue(): String {
        val app = BaseApp.instance
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        return meta?.get("COMMON_CONFIG_VALUE")?.toString() ?: "1"
    }
}
