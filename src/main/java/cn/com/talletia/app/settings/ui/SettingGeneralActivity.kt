/*
 * Builds the general settings screen. Three rows each open their own screen. The offline switch
 * shows SettingService.offlineMode and writes it back. The clear-cache row asks SettingService to
 * clear the cache and shows a toast with the outcome.
 */
package cn.com.talletia.app.settings.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.SettingService
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.router.watermark.IWatermark

/**
 * 通用设置: language, map, face login, offline mode and clearing the cache.
 * Opened from the settings tab's "General" item and from SettingService.openGeneralSettingActivity.
 */
class SettingGeneralActivity : BaseActivity(), IWatermark {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity_general)

        // Only finishes this screen; no result is passed back.
        findViewById<TextView>(R.id.generalBackButton).setOnClickListener { finish() }
        open(R.id.generalLanguageLayout, SettingLanguageActivity::class.java)
        open(R.id.generalMapLayout, SettingMapActivity::class.java)
        open(R.id.generalFaceAuthLayout, SettingFaceAuthActivity::class.java)

        val offline = findViewById<Switch>(R.id.generalOfflineSwitch)
        // The stored value is set before the listener is attached, so loading it does not write it
        // back.
        offline.isChecked = SettingService.offlineMode
        // Each toggle writes the setting at once; there is no separate save step.
        offline.setOnCheckedChangeListener { _, checked -> SettingService.offlineMode = checked }

        findViewById<View>(R.id.generalClearCacheLayout).setOnClickListener {
            // When the callback comes while the activity is finishing, no toast is shown;
            // otherwise cleared picks the success or failure text.
            SettingService.clearCache { cleared ->
                if (!isFinishing) {
                    Toast.makeText(this, if (cleared) R.string.setting_general_cache_cleared
                            else R.string.setting_general_cache_clear_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Starts the given screen with an explicit Intent from this activity, carrying no extras.
     */
    private fun open(layoutId: Int, screen: Class<*>) {
        findViewById<View>(layoutId).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
