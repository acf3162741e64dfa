/*
 * An empty-list placeholder built in code: a centered vertical stack of an illustration and a
 * gray, centered message. The shorter constructors chain to the three-argument one, so the
 * children are added once whichever constructor runs.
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

class ListEmptyView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {

        with(this) {
            orientation = VERTICAL
            gravity = Gravity.CENTER
        }
        val img = ImageView(context)
        img.setImageResource(R.drawable.illustration_no_record)
        addView(img)

        val textview = TextView(context)
        val lp1 = ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        // The side margins keep wrapped message lines off the edges.
        lp1.leftMargin = dp2px(context, 15f)
        lp1.rightMargin = dp2px(context, 15f)
        lp1.topMargin = dp2px(context, 12f)
        textview.layoutParams = lp1
        textview.gravity = Gravity.CENTER
        textview.setTextColor(Color.parseColor("#B4BBBF"))
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val lineSpacingExtra = dp2px(context, 5f)
        // A fixed extra gap is added between lines, while the 1.0 multiplier keeps the normal line
        // height.
        textview.setLineSpacing(lineSpacingExtra.toFloat(), 1.0f)
        textview.text = AppContext.getString(R.string.zte_news_top_news_data_list_empty)
        addView(textview)
    }
}
