/*
 * A retry panel built by inflating view_enterprise_retry directly into this ConstraintLayout.
 * Setters then configure its icon, title, summary, button text, visibility and click handling.
 * Each setter looks its child up by id and does nothing when that child is absent.
 */
package cn.com.talletia.app.settings.enterprise

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.talletia.app.settings.R

class EnterpriseRetryView : ConstraintLayout {

    constructor(context: Context?):this(context, null)
    constructor(context: Context?, attrs: AttributeSet?):this(context, attrs, 0)
    /**
     * The shorter constructors chain here, so every path inflates the layout exactly once; a null
     * context fails at the non-null assertion before inflation.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int):super(context!!, attrs, defStyle){
        LayoutInflater.from(this.context).inflate(R.layout.view_enterprise_retry, this, true)
    }

    /**
     * setImage
     *
     * 功能描述 ：设置图片
     *
     * @param drawable 图片资源id
     */
    fun setImage(@DrawableRes drawable: Int){
        if (findViewById<ImageView>(R.id.ivFavoriteRetryIcon) != null) {
            findViewById<ImageView>(R.id.ivFavoriteRetryIcon).setImageResource(drawable)
        }
    }

    fun setTitle(title: String?){
        if (findViewById<TextView>(R.id.tvFavoriteRetryTitle) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetryTitle).text = title
        }
    }

    /**
     * The resource overloads resolve the string from resources at call time; the String overloads
     * set the text as given, null included.
     */
    fun setTitle(@StringRes resId: Int){
        if (findViewById<TextView>(R.id.tvFavoriteRetryTitle) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetryTitle).setText(resId)
        }
    }

    fun setSummary(title: String?){
        if (findViewById<TextView>(R.id.tvFavoriteRetrySummary) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetrySummary).text = title
        }
    }

    fun setSummary(@StringRes resId: Int){
        if (findViewById<TextView>(R.id.tvFavoriteRetrySummary) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetrySummary).setText(resId)
        }
    }

    fun setRetryBtnText(title: String?){
        if (findViewById<TextView>(R.id.tvFavoriteRetryBtn) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetryBtn).text = title
        }
    }

    fun setRetryBtnText(@StringRes resId: Int){
        if (findViewById<TextView>(R.id.tvFavoriteRetryBtn) != null) {
            findViewById<TextView>(R.id.tvFavoriteRetryBtn).setText(resId)
        }
    }

    /**
     * Expects one of View's visibility constants, such as VISIBLE or GONE, and applies it only if
     * the title view exists.
     */
    fun setTitleVisibility(visibility: Int){
        findViewById<TextView>(R.id.tvFavoriteRetryTitle)?.apply {
            this.visibility = visibility
        }
    }

    fun setSummaryVisibility(visibility: Int){
        findViewById<TextView>(R.id.tvFavoriteRetrySummary)?.apply {
            this.visibility = visibility
        }
    }

    /**
     * 设置重试按钮的点击监听
     */
    fun setOnRetryClickListener(clickListener: View.OnClickListener?){
        // A null listener is ignored rather than clearing one set earlier, so the previous handler
        // stays attached.
        if (findViewById<TextView>(R.id.tvFavoriteRetryBtn) != null && null != clickListener) {
            findViewById<TextView>(R.id.tvFavoriteRetryBtn).setOnClickListener(clickListener)
        }
    }
}
