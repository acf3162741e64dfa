/*
 * A ViewPager whose swipe paging can be switched off: while noScroll is true, both touch hooks
 * return false, so swipes neither start nor continue a page drag. setCurrentItem still changes
 * pages from code.
 */
package cn.com.talletia.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * Description : 不能滚动的ViewPager
 */
class NoScrollViewPager : ViewPager {

    private val context: Context
    /**
     * Starts true, so a new pager ignores swipes until setNoScroll(false) is called.
     */
    private var noScroll: Boolean = true

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    @JvmOverloads
    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.context = mContext
    }

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.noScroll)
            false
        else
            super.onTouchEvent(ev)
    }

    /**
     * Returning false here leaves touches to the child views instead of the pager claiming them
     * for a drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (this.noScroll)
            false
        else
            super.onInterceptTouchEvent(event)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item)
    }

}
