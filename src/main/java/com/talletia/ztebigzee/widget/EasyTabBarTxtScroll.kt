/*
 * Horizontal tab row bound to a ViewPager. setViewPager builds one TextView per page title inside
 * the inner LinearLayout, tab clicks go through setClick to change the page, and pageListener
 * feeds swipes into select. select restyles every tab, bold black 17sp for the chosen one and grey
 * 15sp for the rest, and scrolls to center it; selected remembers the styled index so that
 * repeated selections are skipped.
 */
package com.talletia.ztebigzee.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Scrolling row of text tabs, one per page title of a ViewPager; a tab click shows its page and
 * the selected tab follows the pager.
 */
class EasyTabBarTxtScroll @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val tabs = LinearLayout(context)
    private var viewPager: ViewPager? = null
    /**
     * -1 means no tab is styled yet, so the first select after a rebuild always runs.
     */
    private var selected = -1

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            select(position)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        tabs.orientation = LinearLayout.HORIZONTAL
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        // The listener is taken off the previous pager so that only the current one drives the
        // tabs.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager.addOnPageChangeListener(pageListener)
        tabs.removeAllViews()
        selected = -1
        // A pager without an adapter leaves an empty row, although the listener stays attached to
        // it.
        val adapter = pager.adapter ?: return
        val padding = (12 * resources.displayMetrics.density).toInt()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { setClick(i) }
            tabs.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT))
        }
        select(pager.currentItem)
    }

    /**
     * Selects tab index and shows its page.
     */
    fun setClick(index: Int) {
        if (index < 0 || index >= tabs.childCount) {
            return
        }
        viewPager?.currentItem = index
        select(index)
    }

    private fun select(index: Int) {
        if (index == selected || index >= tabs.childCount) {
            return
        }
        selected = index
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i) as TextView
            val on = i == index
            tab.setTextColor(if (on) Color.BLACK else Color.GRAY)
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (on) 17f else 15f)
            tab.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val tab = tabs.getChildAt(index)
        // Centers the tab: with a 1080px-wide bar and a 200px tab whose left edge is at 900, it
        // scrolls to 900 - (1080 - 200) / 2 = 460; smoothScrollTo clamps targets before the start
        // or past the end of the row.
        smoothScrollTo(tab.left - (width - tab.width) / 2, 0)
    }
}
