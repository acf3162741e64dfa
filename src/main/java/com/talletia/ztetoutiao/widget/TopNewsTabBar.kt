/*
 * Channel tab row over a ViewPager. setViewPager makes one TextView per MenuInfo in list order, a
 * click on a tab makes that index the pager's current page, and a page change listener recolors
 * the tabs through select.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.model.MenuInfo

/** The channel names over the pages: a tap shows that channel's page, the page shown is marked. */
class TopNewsTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    private val tabs = LinearLayout(context)

    init {
        isHorizontalScrollBarEnabled = false
        addView(tabs, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(viewPager: ViewPager, menus: List<MenuInfo>) {
        // The old tabs are dropped so that a new channel list replaces them; tab i matches page i
        // only while menus is in the same order as the pager's pages.
        tabs.removeAllViews()
        menus.forEachIndexed { index, menu ->
            val tab = TextView(context)
            tab.text = menu.name
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            val padding = dp2px(context, 12f)
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener { viewPager.currentItem = index }
            tabs.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until tabs.childCount) {
            val color = if (i == position) R.color.menu_item_highlight_color else R.color.title_text_color
            (tabs.getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context, color))
        }
        // Scrolls so the selected tab's left edge sits at the row's left, clamped at the end of
        // the row; a position that has no tab only recolors the tabs.
        tabs.getChildAt(position)?.let { smoothScrollTo(it.left, 0) }
    }
}
