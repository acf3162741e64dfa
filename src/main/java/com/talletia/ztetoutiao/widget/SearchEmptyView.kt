/*
 * Builds a fixed "no search results" placeholder in code: a vertical LinearLayout that centres an
 * illustration above a hint text. Each of the three constructors passes its arguments to the
 * matching LinearLayout constructor and then runs the same build steps, so no XML attributes are
 * read here and nothing changes after construction.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.talletia.framework.base.AppContext

import com.talletia.ztetoutiao.R

/**
 * Has no fields or methods of its own; every child view is created and added inside the
 * constructors.
 */
class SearchEmptyView : LinearLayout {

    constructor(context: Context) : super(context) {
        setOrientation(LinearLayout.VERTICAL)
        // Gravity.CENTER centres the image-and-text pair as a group, both horizontally and
        // vertically.
        gravity = Gravity.CENTER
        val img = ImageView(context)
        img.setImageResource(R.drawable.illustration_no_record)
        // The image is added first, so in vertical orientation the text ends up below it.
        addView(img)

        val layoutParam = MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Margins take the Int returned by dp2px directly as pixels; the top margin of 12
        // separates the text from the image.
        layoutParam.leftMargin = dp2px(context, 15f)
        layoutParam.rightMargin = dp2px(context, 15f)
        layoutParam.topMargin = dp2px(context, 12f)
        val textView = TextView(context)
        textView.setLayoutParams(layoutParam)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#B4BBBF"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // The first argument adds extra space between lines on top of the normal line height, and
        // the 1.0f multiplier leaves that height unscaled.
        textView.setLineSpacing(dp2px(context, 5f).toFloat(), 1.0f)
        // The hint string is fetched through AppContext rather than through the context passed to
        // this constructor.
        textView.text = AppContext.getString(R.string.zte_news_top_news_search_no_result_hint)
        addView(textView)
    }

    /**
     * Same build as the one-argument constructor; the attributes go only to LinearLayout.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setOrientation(LinearLayout.VERTICAL)
        gravity = Gravity.CENTER
        val img = ImageView(context)
        img.setImageResource(R.drawable.illustration_no_record)
        addView(img)

        val layoutParam = MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParam.leftMargin = dp2px(context, 15f)
        layoutParam.rightMargin = dp2px(context, 15f)
        layoutParam.topMargin = dp2px(context, 12f)
        val textView = TextView(context)
        textView.setLayoutParams(layoutParam)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#B4BBBF"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setLineSpacing(dp2px(context, 5f).toFloat(), 1.0f)
        textView.text = AppContext.getString(R.string.zte_news_top_news_search_no_result_hint)
        addView(textView)
    }

    /**
     * Same build again; defStyle is used only by the LinearLayout superclass.
     */
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        setOrientation(LinearLayout.VERTICAL)
        gravity = Gravity.CENTER
        val img = ImageView(context)
        img.setImageResource(R.drawable.illustration_no_record)
        addView(img)

        val layoutParam = MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParam.leftMargin = dp2px(context, 15f)
        layoutParam.rightMargin = dp2px(context, 15f)
        layoutParam.topMargin = dp2px(context, 12f)
        val textView = TextView(context)
        textView.setLayoutParams(layoutParam)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.parseColor("#B4BBBF"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.setLineSpacing(dp2px(context, 5f).toFloat(), 1.0f)
        textView.text = AppContext.getString(R.string.zte_news_top_news_search_no_result_hint)
        addView(textView)
    }
}
