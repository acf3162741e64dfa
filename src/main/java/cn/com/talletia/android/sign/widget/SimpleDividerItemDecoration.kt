/*
 * Draws a faint horizontal divider under each attached RecyclerView child. The divider spans the
 * list width between its left and right padding.
 */
package cn.com.talletia.android.sign.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.sign.R

class SimpleDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val mDivider: Drawable = context.resources.getDrawable(R.drawable.line_divider)
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // For example, a child with bottom 100 and bottomMargin 8 gets top 108. With an
            // intrinsic height of 2, bottom is 110.
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider.intrinsicHeight
            mDivider.setBounds(left, top, right, bottom)
            // This is 50 of 255, so the line is mostly transparent.
            mDivider.alpha = 50
            mDivider.draw(c)
        }
    }

}
