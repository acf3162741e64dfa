/*
 * Lays out menu children left to right in rows, and stores at most five rows. onMeasure rebuilds
 * the row list from scratch through resetRows and commitRow, keeping running state in usedWidth
 * and currentRow. A row ends when the next child would push usedWidth past the content width or
 * the row already holds five children. Children left over after the fifth row are never put in a
 * row, so they are never laid out. onLayout only places what the last measure pass stored, and
 * each MenuRow re-measures its children to a fixed 70dp width as it places them.
 */
package com.example.ztefavorite.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.example.ztefavorite.util.DensityUtils
import kotlin.math.max

class AutoLongAudioMenu @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    private val tag: String = "AutoLongMenu"

    private val itemSpacing: Int = 0

    private val maxItemsPerRow: Int = 5

    /**
     * Vertical gap between rows, added once per row boundary both in the measured height and in
     * onLayout.
     */
    private val rowSpacing: Int = DensityUtils.dpToPx(15f)

    private val rows: MutableList<MenuRow> = mutableListOf()

    private var currentRow: MenuRow? = null

    /**
     * Running sum of child widths (plus itemSpacing) in the current row. It is reset to 0 by
     * resetRows and commitRow.
     */
    private var usedWidth = 0



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var widthMode =MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val heightSize = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom

        resetRows()

        val childCount = this.childCount
        for (i in 0 until childCount) {
            val child = this.getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            // An exact parent width becomes AT_MOST, so each child takes its own natural width,
            // capped at the full content width.
            if (widthMode == MeasureSpec.EXACTLY) {
                widthMode = MeasureSpec.AT_MOST
            }
            val widthSpec =
                MeasureSpec.makeMeasureSpec(widthSize, widthMode)
            // 当前测量高度, 可以传widthMode, 但是后面修改布局位置需要以childView ltwh作为基准
           val heightSpec =
                MeasureSpec.makeMeasureSpec(
                    heightSize,
                    if (heightMode == MeasureSpec.EXACTLY) MeasureSpec.AT_MOST else heightMode
                )

            child.measure(widthSpec, heightSpec)
            if (currentRow == null) {
                currentRow = MenuRow()
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // The width is added before the fit test, so the test asks whether the row still fits
            // with this child in it. With a 600px content width and 200px children, the third
            // child reaches 600 and stays, and the fourth reaches 800 and starts a new row.
            usedWidth += childWidth
            if (usedWidth <= widthSize && currentRow!!.getChildCount() < maxItemsPerRow) {
                // 检查同一行是否放得下
                currentRow!!.addChild(child)
                usedWidth += itemSpacing

                // This is reached only when the spacing added after a child crosses the width, and
                // the row is closed at once.
                if(usedWidth > widthSize) {
                    // 当前行已满
                    if (!commitRow()) {
                        break
                    }
                }
            } else {
                // 同一行放不下
                if (!commitRow()) {
                    break
                }
                // commitRow reset usedWidth to 0, which discarded the width added above, so the
                // child's width is counted again for the fresh row.
                currentRow!!.addChild(child)
                usedWidth += childWidth + itemSpacing
            }
        }
        // The last open row has not been committed yet. The contains check stops a row from being
        // added twice when the loop broke right after commitRow stored it.
        if (currentRow != null && currentRow!!.getChildCount() > 0) {
            if (!rows.contains(currentRow!!)) {
                rows.add(currentRow!!)
            }
        }
        val width = MeasureSpec.getSize(widthMeasureSpec) // 获取测量给的宽度值
        var height = 0
        for(row in rows) {
            height += row.getHeight()
        }
        // The height is the sum of row heights, plus one rowSpacing between each pair of rows,
        // plus vertical padding. The width is whatever size the parent offered.
        setMeasuredDimension(width, height + (rows.size - 1)* rowSpacing + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        var top = paddingTop
        for (i in 0 until rows.size) {
            val row = rows[i]
            row.layoutChildren(left, top)
            top += row.getHeight() + rowSpacing
        }
    }

    private fun resetRows() {
        rows.clear()
        currentRow = MenuRow()
        usedWidth = 0
    }

    /**
     * Stores the current row and returns false once five rows are stored. In that case currentRow
     * still points at the stored row and the caller stops measuring. Otherwise a new empty row is
     * opened.
     */
    private fun commitRow(): Boolean {
        rows.add(currentRow!!)
        if (rows.size >= maxItemsPerRow) {
            return false
        }
        currentRow = MenuRow()
        usedWidth = 0
        return true
    }


    inner class MenuRow {
        private val children: MutableList<View> = mutableListOf()
        private var lastWidth = 0
        private var maxHeight = 0

        fun getHeight(): Int {
            return maxHeight
        }
        fun addChild(child: View) {
            children.add(child)
            // The row height is the height of its tallest child.
            maxHeight = max(child.measuredHeight, maxHeight)
            lastWidth = child.measuredWidth
        }

        fun getChildCount(): Int {
            return children.size
        }

        fun layoutChildren(x: Int, y: Int) {
            var x = x
            // 固定菜单宽度为70dp
            val dpToPx = DensityUtils.dpToPx(70f)
            for (i in 0 until children.size) {
                val child = children[i]
                // 高度跟随
                val height = child.measuredHeight
                // Each child is re-measured to exactly 70dp wide, keeping its measured height. The
                // x advance below therefore uses 70dp per item, whatever width was used for row
                // breaking in onMeasure.
                child.measure(
                    MeasureSpec.makeMeasureSpec(dpToPx, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                )
                child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
                x += child.measuredWidth + itemSpacing
            }
        }
    }
}
