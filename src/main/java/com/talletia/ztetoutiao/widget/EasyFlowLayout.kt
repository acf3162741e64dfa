/*
 * A flow layout that places children left to right and wraps to a new row when the next child
 * would pass the right edge. Spacing comes from the childSpaceH and childSpaceV attributes, and
 * setMaxLines can cap the number of rows. onMeasure measures each visible child and stores one
 * lineHeight, the tallest child plus vertical spacing, which every row shares. onLayout repeats
 * the same walk with that stored value, so it relies on onMeasure having run first. GONE children
 * take no space.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.talletia.ztetoutiao.R

open class EasyFlowLayout : ViewGroup {

    private var horizontalSpacing: Int = 0
    private var verticalSpacing: Int = 0
    private var lineHeight: Int = 0
    private var maxLines: Int = -1
    private var context: Context? = null

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.EasyFlowLayout)
        // Dimensions are read in pixels and truncated; a missing attribute gives 0.
        horizontalSpacing = typedArray?.getDimension(R.styleable.EasyFlowLayout_childSpaceH, 0f)?.toInt() ?: 0
        verticalSpacing = typedArray?.getDimension(R.styleable.EasyFlowLayout_childSpaceV, 0f)?.toInt() ?: 0
        typedArray?.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wrapping needs a bounded width, so an unspecified width mode is not supported.
        assert(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)

        val selfWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var selfHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        val childCount = childCount
        var childShouldUseWidthSpec: Int
        val childShouldUseHeightSpec: Int

        var left = paddingLeft
        var top = paddingTop
        var currentLine = 1

        // Children get an AT_MOST height only when this view does; for EXACTLY and UNSPECIFIED
        // they are measured unbounded.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childShouldUseHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.AT_MOST)
        } else {
            childShouldUseHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        childShouldUseWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST)
        lineHeight = 0

        for (index in 0 until childCount) {
            val itemView = getChildAt(index)
            if (itemView.visibility != View.GONE) {
                itemView.measure(childShouldUseWidthSpec, childShouldUseHeightSpec)
                val itemWidth = itemView.measuredWidth
                // This is updated before the wrap test, so a child that ends the pass still
                // counts. Children 40 and 60 px tall with spacing 8 give a lineHeight of 68 for
                // all rows.
                lineHeight = Math.max(lineHeight, itemView.measuredHeight + verticalSpacing)
                // left starts at paddingLeft, so the row ends at selfWidth past paddingLeft.
                if (left + itemWidth > selfWidth + paddingLeft) {
                    left = paddingLeft
                    top += lineHeight
                    currentLine += 1
                    // The default of -1 never matches, so there is no limit. With maxLines 3, the
                    // pass stops when a wrap opens row 4, so three rows are placed. The
                    // wrapping child and every child after it are skipped.
                    if (currentLine == maxLines + 1) {
                        // Takes back the step into the row that is not shown, so the height covers
                        // exactly maxLines rows.
                        top -= lineHeight
                        break
                    }
                }
                // Spacing follows every child, but the wrap test does not count spacing for the
                // child being placed.
                left += itemWidth + horizontalSpacing
            }
        }


        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Two rows with lineHeight 68 and paddingTop 10 end with top 78, giving 78 + 68 - 10 =
            // 136. AT_MOST keeps the smaller of this and the available height, and EXACTLY keeps
            // the spec size.
            selfHeight = top + lineHeight - paddingTop
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (top + lineHeight - paddingTop < selfHeight) {
                selfHeight = top + lineHeight - paddingTop
            }
        }
        // This is added in every mode, so an EXACTLY height also grows by 5 px.
        selfHeight += 5

        setMeasuredDimension(selfWidth + paddingLeft + paddingRight, selfHeight + paddingTop + paddingBottom)
    }

    /**
     * Read at the next measure and layout pass; no new layout is requested here.
     */
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // The row ends at the right padding.
        val lineWidth = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        val childCount = childCount
        var currentLine = 1

        for (index in 0 until childCount) {
            val itemView = getChildAt(index)
            if (itemView.visibility != View.GONE) {
                val itemWidth = itemView.measuredWidth
                val itemHeight = itemView.measuredHeight
                if (left + itemWidth > lineWidth) {
                    left = paddingLeft
                    // Uses the lineHeight stored by the last onMeasure.
                    top += lineHeight
                    currentLine += 1
                    if (currentLine == maxLines + 1) {
                        break
                    }
                }

                // Children sit at the top of their row, so shorter ones are top-aligned.
                itemView.layout(left, top, left + itemWidth, top + itemHeight)

                left += itemWidth + horizontalSpacing
            }
        }
    }
}
