/*
 * Shows a vertical, centered no-network placeholder: an illustration on top and a grey, centered,
 * 14sp message below it, inset by side and top margins. The message text is read from a string
 * resource during construction. Each of the three constructors repeats the same steps. Any change
 * to the look must be made in all three to keep views created from code and from XML identical.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.talletia.framework.base.AppContext
import com.talletia.ztetoutiao.R

/**
 * 没网络的提示
 */
class OfflineTipsView : LinearLayout {

    /**
     * The image is added first, so in the vertical layout it appears above the message.
     */
    constructor(context: Context)  : super(context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.illustration_no_record)
        addView(imageView)

        val titleView = TextView(context)
        // The 12dp top margin separates the message from the image. The 15dp side margins keep
        // wrapped lines away from the view's edges.
        val paramsMargin = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsMargin.leftMargin = dp2px(context, 15f)
        paramsMargin.rightMargin = dp2px(context, 15f)
        paramsMargin.topMargin = dp2px(context, 12f)
        titleView.layoutParams = paramsMargin
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.parseColor("#B4BBBF"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The extra spacing is added on top of the normal line height, and multiplier 1 leaves the
        // base spacing unchanged.
        titleView.setLineSpacing(dp2px(context, 5f).toFloat(), 1f)
        // The string is read through AppContext rather than the context passed to the constructor.
        titleView.text = AppContext.getString(R.string.zte_news_channel_offline_str)
        addView(titleView)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.illustration_no_record)
        addView(imageView)

        val titleView = TextView(context)
        val paramsMargin = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsMargin.leftMargin = dp2px(context, 15f)
        paramsMargin.rightMargin = dp2px(context, 15f)
        paramsMargin.topMargin = dp2px(context, 12f)
        titleView.layoutParams = paramsMargin
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.parseColor("#B4BBBF"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setLineSpacing(dp2px(context, 5f).toFloat(), 1f)
        titleView.text = AppContext.getString(R.string.zte_news_channel_offline_str)
        addView(titleView)
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.illustration_no_record)
        addView(imageView)

        val titleView = TextView(context)
        val paramsMargin = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsMargin.leftMargin = dp2px(context, 15f)
        paramsMargin.rightMargin = dp2px(context, 15f)
        paramsMargin.topMargin = dp2px(context, 12f)
        titleView.layoutParams = paramsMargin
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(Color.parseColor("#B4BBBF"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setLineSpacing(dp2px(context, 5f).toFloat(), 1f)
        titleView.text = AppContext.getString(R.string.zte_news_channel_offline_str)
        addView(titleView)
    }

    /**
     * The try/catch catches any exception thrown while looking up or updating the child. It prints
     * the stack trace instead of letting the exception reach the caller.
     */
    fun setText(text: String?) {
        try {
            val view = this.findViewById<TextView>(R.id.content)
            view.text = context.getString(R.string.zte_news_channel_offline_str)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }
}
