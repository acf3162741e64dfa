/*
 * A TextView that gets a pill-shaped background when no background has been set. The corner radius
 * is half the measured height and is refreshed on every measure.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talletia.ztetoutiao.R

class RoundTextView : TextView {

    private val TAG = RoundTextView::class.java.simpleName


    /**
     * Created once and reused. Each onMeasure updates its bounds, radius and color in place.
     */
    private var mShapeDrawable: GradientDrawable? = GradientDrawable()


    fun getTAG(): String {
        return TAG
    }

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {

    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mShapeDrawable?.bounds = Rect(0, 0, this.measuredWidth, this.measuredHeight)
        // A radius of half the height turns the short ends into semicircles. For example, a
        // 40px-tall view gets a 20px radius.
        mShapeDrawable?.setCornerRadius(measuredHeight.toFloat()/ 2)
        mShapeDrawable?.setColor(ContextCompat.getColor(context, R.color.text_shape_bg))

        // A background set from XML or code is kept, and the shape is installed only when none
        // exists. After that, later measures update the installed shape in place.
        if (background == null) {
            background = mShapeDrawable
        }

        Log.d(TAG, "RoundTextView-->onMeasure")
    }

}
