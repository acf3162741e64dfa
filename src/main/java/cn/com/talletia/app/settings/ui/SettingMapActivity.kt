/*
 * Lets the user choose between two map types, 0 and 1, and marks the choice with a hook icon. The
 * pending choice lives in mapType and is copied to SettingService.mapType only when confirm is
 * pressed. Back finishes without saving, so row taps on their own change nothing outside this
 * screen.
 */
package cn.com.talletia.app.settings.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.SettingService
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.router.watermark.IWatermark

class SettingMapActivity : BaseActivity(), IWatermark {

    /**
     * Starts from the stored value, so the current choice is checked on open.
     */
    private var mapType: Int = SettingService.mapType

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_map)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        updateMapCheckState(mapType)

        findViewById<TextView>(R.id.mapBackButton).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.mapSureButton).setOnClickListener {
            SettingService.mapType = mapType
            // Result code 10000 marks that a choice was saved; leaving through back keeps the
            // default result.
            setResult(10000)
            finish()
        }

        findViewById<RelativeLayout>(R.id.mapChinaLayout).setOnClickListener {
            updateMapCheckState(0)
        }

        findViewById<RelativeLayout>(R.id.mapOverseaLayout).setOnClickListener {
            updateMapCheckState(1)
        }
    }

    /**
     * Any value other than 0 or 1 is stored but leaves both hooks as they were.
     */
    private fun updateMapCheckState(type: Int) {
        mapType = type
        // 0：国内地图，1：海外地图
        when (mapType) {
            0 -> {
                findViewById<ImageView>(R.id.mapChinaHook).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.mapOverseaHook).visibility = View.INVISIBLE
            }
            1 -> {
                findViewById<ImageView>(R.id.mapChinaHook).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.mapOverseaHook).visibility = View.VISIBLE
            }
        }
    }

}
