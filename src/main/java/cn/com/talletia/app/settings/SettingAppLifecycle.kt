/*
 * Hooks the settings module into the application lifecycle callbacks of BaseAppDelegate; most
 * callbacks only print a trace line. On logout it resets the stored offline-mode and image
 * auto-fetch flags in MMKV, and checkModule reports the module ready at once.
 */
package cn.com.talletia.app.settings

import android.app.Application
import android.content.res.Configuration
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.base.ui.delegate.BaseAppDelegate
import cn.com.talletia.app.base.ui.delegate.Module

class SettingAppLifecycle : BaseAppDelegate() {
    override fun attachBaseContext(base: Application) {
        println("SettingAppLifecycle attachBaseContext")
    }

    override fun onCreate(base: Application) {
        println("SettingAppLifecycle onCreate")
    }

    override fun onConfigurationChanged(base: Application, newConfig: Configuration?) {
        println("SettingAppLifecycle onConfigurationChanged")
    }

    override fun onLowMemory(base: Application) {
        println("SettingAppLifecycle onLowMemory")
    }

    override fun onTrimMemory(base: Application, level: Int) {
        println("SettingAppLifecycle onTrimMemory")
    }

    override fun onTerminate(base: Application) {
        println("AccountAppLifecycle onTerminate")
    }

    override fun onLogout(base: Application) {
        println("SettingAppLifecycle onLogout")
        // SettingService reads these same keys, but only once when its companion is initialized,
        // so its offlineMode and autoLoadImage fields keep their earlier values within the running
        // process.
        MmkvUtils.put("setting_offline_mode", false)
        MmkvUtils.put("setting_auto_fetch_image", false)
    }

    /**
     * Marks the module ready synchronously, with no checks, and returns the same instance.
     */
    override fun checkModule(module: Module): Module {
        module.markReady()
        return module
    }
}
