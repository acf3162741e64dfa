/*
 * Inflates view_setting_version_empty as its own children. setSummary sets the summary text from a
 * string resource when that child exists. The context must not be null, because the constructor
 * applies !! to it.
 */
package cn.com.talletia.app.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.talletia.app.settings.R

/**
 * 软件更新, 空布局
 */
class SettingVersionEmptyView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context!!, attrs, defStyle) {

    init {
        LayoutInflater.from(this.context).inflate(R.layout.view_setting_version_empty, this, true)
    }

    fun setSummary(@StringRes resId: Int) {
        if (findViewById<TextView>(R.id.SettingVersionSummary) != null) {
            findViewById<TextView>(R.id.SettingVersionSummary).setText(resId)
        }
    }
}
