/*
 * A view group that places its visible children left to right and wraps to a new row when the next
 * child would pass the right content edge. onMeasure measures each child against the content width
 * and keeps the row step in rowHeight. onLayout reuses the measured sizes and that stored step, so
 * it depends on a measure pass having run first. Horizontal and vertical gaps come from the
 * childSpaceH and childSpaceV attributes.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import cn.com.talletia.app.ztesearch.R

/**
 * 流式布局控件
 * 注意：此控件只支持横向布局
 */
open class EasyFlowLayout : ViewGroup {

    /**
     * 水平间隔
     */
    private var childSpaceH = 0

    /**
     * 垂直间隔
     */
    private var childSpaceV = 0

    /**
     * Running maximum of child height plus childSpaceV over all children, not reset per row.
     * onMeasure writes it and onLayout reads it as the step between rows.
     */
    private var rowHeight = 0

    /**
     * The one-argument constructor doesn't load attributes, so both gaps stay 0 there.
     */
    private var context: Context? = null

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context

        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context

        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet) {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.EasyFlowLayout)

        // getDimension returns pixels as a float, which is truncated; a missing attribute gives 0.
        childSpaceH = array?.getDimension(R.styleable.EasyFlowLayout_childSpaceH, 0f)?.toInt() ?: 0
        childSpaceV = array?.getDimension(R.styleable.EasyFlowLayout_childSpaceV, 0f)?.toInt() ?: 0
        array?.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val parentW = MeasureSpec.getMode(widthMeasureSpec)
        // Kotlin's assert only checks when JVM assertions are enabled; the wrapping needs a
        // bounded width.
        assert(parentW != MeasureSpec.UNSPECIFIED)

        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        val childCount = childCount


        var childLeft = paddingLeft
        var childTop = paddingTop

        var childHeightMeasureSpec: Int
        // Under AT_MOST children may use up to the available height. Under EXACTLY or UNSPECIFIED
        // they are measured with no height limit.
        childHeightMeasureSpec = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // Each child may be as wide as the whole content width.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec)

                val childW = child.measuredWidth
                rowHeight = Math.max(rowHeight, Math.max(rowHeight, child.measuredHeight + childSpaceV))
                // Example: content width 300, paddingLeft 10, childLeft 250 and a child 70 wide
                // give 320 > 310, so the child starts a new row at 10 and childTop grows by
                // rowHeight.
                if (childLeft + childW > width + paddingLeft) {
                    childLeft = paddingLeft
                    childTop += rowHeight
                }
                childLeft += childW + childSpaceH
            }
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Content height is the last row's top plus one row step; under EXACTLY the given
            // height is kept.
            height = childTop + rowHeight - paddingTop
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Under AT_MOST the height only shrinks to fit and never exceeds the limit.
            if (childTop + rowHeight - paddingTop < height) {
                height = childTop + rowHeight - paddingTop
            }
        }

        // A constant 5 px is added in every mode, EXACTLY included.
        height += 5
        setMeasuredDimension(width + paddingLeft + paddingRight, height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Measured from the view's left, so this right content edge already includes paddingLeft,
        // matching the width + paddingLeft limit in onMeasure.
        val width = right - left - paddingRight
        var childLeft = paddingLeft
        var childTop = paddingTop

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val childW = child.measuredWidth
                val childH = child.measuredHeight


                if (childLeft + childW > width) { // 换行
                    childLeft = paddingLeft
                    // Uses the final rowHeight from measuring, so every row is spaced by the
                    // tallest child overall. In onMeasure earlier rows used the smaller maximum
                    // reached so far.
                    childTop += rowHeight
                }

                child.layout(childLeft, childTop, childLeft + childW, childTop + childH)


                childLeft += childW + childSpaceH
            }
        }
    }
}
