/*
 * A ScrollView whose measured height is capped at a maximum read from its maxHeight attribute,
 * falling back to a dimension resource.
 */
package cn.com.talletia.zui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import cn.com.talletia.zui.R

/**
 * 限制最大高度的ScrollView
 */
class LimitHeightScrollView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(mContext, attrs, defStyleAttr) {
    private val context: Context = mContext
    /**
     * In pixels, as returned by getDimension; only the integer part is used when measuring.
     */
    private var maxHeight: Float = 0f
    init {
        readStyleAttrs(attrs, defStyleAttr)
    }
    private fun readStyleAttrs(set: AttributeSet?, defStyleAttr:Int) {
        val obtainStyledAttributes = context.theme.obtainStyledAttributes(
            set,
            R.styleable.LimitHeightScrollView,
            defStyleAttr,
            0
        )
        maxHeight = obtainStyledAttributes.getDimension(
            R.styleable.LimitHeightScrollView_maxHeight,
            context.resources.getDimension(R.dimen.limit_scroll_default_height)
            )
        // Releases the TypedArray once the value is read.
        obtainStyledAttributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        // 计算失败时沿用原始的高度测量规格
        runCatching {
            // AT_MOST lets shorter content keep its height; with maxHeight 300.7 the view is at
            // most 300 px tall. The parent's own height spec is replaced, not combined.
            newHeightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
