package cn.com.talletia.commonutils

import cn.com.talletia.app.base.ui.BaseApp
import android.content.pm.PackageManager

/**
 * Build settings of the app that its screens read.
 */
object AppConfig {

    /**
     * Whether the about screen shows the version: "0" hides it, anything else shows it. Taken from the
     * application's meta-data "VERSION_DISPLAY_FLAG" (as the build writes BUILD_TIME there); "1" when unset.
     */
    @JvmStatic
    fun getVersionDisplayFlag(): String {
        val app = BaseApp.instance
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        return meta?.get("VERSION_DISPLAY_FLAG")?.toString() ?: "1"
    }
}
