/*
 * Inflates view_setting_version_retry as its own children and exposes setters for the title,
 * summary, button text and button click listener, all taking string resources or a listener. Each
 * setter first checks that its child view exists, and the context must be non-null because of !!.
 */
package cn.com.talletia.app.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.talletia.app.settings.R

/**
 * 软件更新, 重试布局.
 */
class SettingVersionRetryView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context!!, attrs, defStyle) {
    init {
        // Attaching to this view lets the setters find the children with findViewById right after
        // construction.
        LayoutInflater.from(this.context).inflate(R.layout.view_setting_version_retry, this, true)
    }

    /**
     * 设置重试按钮点击监听.
     */
    fun setOnRetryClickListener(clickListener: View.OnClickListener?) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (findViewById<TextView>(R.id.tvSettingVersionRetryBtn) != null && clickListener != null) {
            findViewById<TextView>(R.id.tvSettingVersionRetryBtn).setOnClickListener(clickListener)
        }
    }

    fun setTitle(@StringRes resId: Int) {
        if (findViewById<TextView>(R.id.tvSettingVersionRetryTitle) != null) {
            findViewById<TextView>(R.id.tvSettingVersionRetryTitle).setText(resId)
        }
    }

    fun setSummary(@StringRes resId: Int) {
        if (findViewById<TextView>(R.id.tvSettingVersionRetrySummary) != null) {
            findViewById<TextView>(R.id.tvSettingVersionRetrySummary).setText(resId)
        }
    }

    fun setRetryBtnText(@StringRes resId: Int) {
        if (findViewById<TextView>(R.id.tvSettingVersionRetryBtn) != null) {
            findViewById<TextView>(R.id.tvSettingVersionRetryBtn).setText(resId)
        }
    }
}
