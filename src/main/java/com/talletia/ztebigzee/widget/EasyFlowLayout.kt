/*
 * Lays children out left to right, wrapping to a new row when the next child would pass the right
 * padding, with horizontal and vertical gaps read from XML. onMeasure measures every visible
 * child, counts rows and stores lineHeight. onLayout then uses lineHeight as the step between
 * rows, so layout relies on a measure pass having run first. lineHeight is the tallest child plus
 * the vertical gap taken over all rows, not per row, so every row gets the same height.
 */
package com.talletia.ztebigzee.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.talletia.ztebigzee.R

open class EasyFlowLayout : ViewGroup {
    //保存流式布局的每一行的行高
    private var lineHeight: Int = 0
    /**
     * Set in each constructor before readAttributes, which reads the styled attributes through it.
     */
    private var context: Context?=null

    //每一行中，子控件与子控件之间的左右间距
    private var horizontalSpacing: Int = 0
    //每一行中，子控件与子控件之间的上下间距
    private var verticalSpacing: Int = 0

    constructor(context: Context?) : super(context){
        this.context = context
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        this.context = context
        readAttributes(attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        this.context = context
        readAttributes(attrs)
    }

    /**
     * 自定义属性
     */
    private fun readAttributes(attrs: AttributeSet) {
        val array = context?.obtainStyledAttributes(attrs, R.styleable.EasyFlowLayout)
        horizontalSpacing = array?.getDimension(R.styleable.EasyFlowLayout_childSpaceH, 0f)?.toInt() ?: 0
        verticalSpacing = array?.getDimension(R.styleable.EasyFlowLayout_childSpaceV, 0f)?.toInt() ?: 0
        array?.recycle()
    }

    /**
     * 测量当前流式布局的宽和高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //父控件给子控件测量的模式
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        assert(widthMode != MeasureSpec.UNSPECIFIED)

        //父控件给子控件的最大尺寸（父控件的宽度 - 左右内边距）
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        //测量时候，流式布局的高度
        var height = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        //1. 整个流式布局的宽度和高度
        val count = childCount

        //当前行中已使用的宽度
        var lineWidth = paddingLeft
        //当前流式布局的高度
        var usedHeight = paddingTop

        //修改孩子测量的高度（父控件允许子控件的最大尺寸）
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Under AT_MOST, children may not exceed the available height; otherwise their height is
        // left unbounded.
        val childHeightMeasureSpec = if (heightMode == MeasureSpec.AT_MOST) {
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        lineHeight = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            // GONE children are skipped in both passes, so they take no space.
            if (child.visibility == View.GONE)
                continue
            //修改子控件测量的宽度
            val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            //2.获取每个子控件的宽和高
            //测量子控件的宽和高
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            //当前子控件占用的宽度
            val childMeasuredWidth = child.measuredWidth
            //流式布局行高-每一行所有子控件中最大的高度
            lineHeight = Math.max(lineHeight, child.measuredHeight + verticalSpacing)
            //3.换行
            if (lineWidth + childMeasuredWidth > maxWidth + paddingLeft) {
                //开始下一行的起点
                lineWidth = paddingLeft
                //累加行高
                usedHeight += lineHeight

            }
            // The gap is added after every child, so it counts in the next fit test. With width
            // 300, no padding, gap 10 and three 100-wide children, lineWidth goes 0, 110, 220, and
            // because 220 + 100 > 300 the third child wraps.
            lineWidth += childMeasuredWidth + horizontalSpacing
        }
        //4. 把上面计算好的流式布局的宽和高保存起来
        if (MeasureSpec.getMode(heightMeasureSpec) === MeasureSpec.UNSPECIFIED) {
            //高度不受限制
            height = usedHeight + lineHeight
        } else if (MeasureSpec.getMode(heightMeasureSpec) === MeasureSpec.AT_MOST) {
            // The computed height is used only when it is smaller than the parent's limit; under
            // EXACTLY the spec height is kept.
            if (usedHeight + lineHeight < height) {
                //如果自己计算的高度小于父控件所允许的最大值，就用自己计算的值；否则用传给我们的值
                height = usedHeight + lineHeight
            }
        }
        //高度额外增加5
        height = height+5
        // The measured width is always the spec width, whatever the
        // children need.
        setMeasuredDimension(maxWidth + paddingLeft + paddingRight, height)
    }

    /**
     * 给每一个子控件，摆放位置
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This is the right edge inside the padding, so the wrap test here matches the one in
        // onMeasure.
        val maxWidth = r - l - paddingRight
        //当前光标x坐标
        var curL = paddingLeft
        //当前光标y坐标
        var curT = paddingTop
        val count = childCount
        for (i in 0 until count) {
            val childView = getChildAt(i)
            if (childView.visibility == View.GONE)
                continue
            //当前子控件测量的宽度和高度
            val childW = childView.measuredWidth
            val childH = childView.measuredHeight

            if (curL + childW > maxWidth) {
                //折行
                curL = paddingLeft
                // Rows advance by the shared lineHeight from the last onMeasure, which already
                // includes verticalSpacing.
                curT += lineHeight
            }
            val childR = curL + childW
            val childB = curT + childH
            //摆放子控件
            childView.layout(curL, curT, childR, childB)

            //累加X轴坐标
            curL += childW + horizontalSpacing
        }
    }

}
