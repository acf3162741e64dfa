/*
 * Draws a divider strip of a fixed height and color for each visible RecyclerView child, and
 * reserves space between items. The Builder works out a pixel height from resources. build()
 * passes the height, paddings and color to the constructor, which stores the color in one Paint
 * reused for every draw.
 */
package com.example.ztefavorite.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class FavoriteItemDecoration(
    private val dividerHeight:Int,
    private val leftPadding: Int,
    private val rightPadding: Int,
    @ColorInt color: Int
) : RecyclerView.ItemDecoration(){

    private val dividerPaint = Paint()

    init {
        dividerPaint.color = color
    }

    class Builder(context:Context) {

        private val resources: Resources = context.resources

        /**
         * Defaults to 1 pixel, because applying COMPLEX_UNIT_PX to 1f returns 1 unchanged and
         * toInt() gives 1.
         */
        private var height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            1f,
            context.resources.displayMetrics).toInt()

        private val leftPadding : Int = 0

        private val rightPadding : Int = 0

        private var color = Color.BLACK

        /**
         * Replaces the default with the dimension rounded to whole pixels; apply returns this
         * Builder so calls can be chained.
         */
        fun setHeightRes(@DimenRes heightRes:Int) = apply {
            this.height = resources.getDimensionPixelSize(heightRes)
        }

        fun setColor(@ColorInt color: Int) = apply {
            this.color = color
        }

        fun build() : FavoriteItemDecoration{
            return FavoriteItemDecoration(height,leftPadding,rightPadding,color)
        }

    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Adapter position 0 gets no offset, and every later item is pushed down by dividerHeight,
        // for example 2 px above item 1.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.set(0, dividerHeight, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount){
            val view = parent.getChildAt(i)
            // The strip starts at the child's bottom, so a child with bottom 200 and dividerHeight
            // 2 fills y 200 to 202, inset by leftPadding and rightPadding.
            val top = view.bottom
            val bottom = top + dividerHeight
            val left = view.left + leftPadding
            val right = view.right - rightPadding
            c.save()
            c.drawRect(left.toFloat(),top.toFloat(),right.toFloat(),bottom.toFloat(),dividerPaint)
            c.restore()
        }
    }
}
