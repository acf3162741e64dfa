/*
 * Wraps a DiscoverTabBar and an action icon container into a top bar that keeps the tab selection
 * and a ViewPager in step. Tab taps move the pager to TopBarModes.modeDefault or modeSingle, while
 * page selection flips the tab and rebuilds the icons; icon clicks are forwarded to an
 * OnTopBarIconClickListener. The pager and tab listeners exist only while the bar is attached, so
 * setViewPager may come before or after attachment. Detaching drops the icon listener, so
 * setOnIconClickListener must be called again after each detach.
 */
package com.talletia.ztediscover.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.router.topnews.IconChangeInterface
import cn.com.talletia.zui.widgets.view.UIActionView
import com.talletia.ztediscover.R
import kotlinx.android.synthetic.main.layout_discover_top_bar.view.*

class DiscoverTopBar : LinearLayout, ViewPager.OnPageChangeListener, DiscoverTabBar.OnTabClickListener {
    private var iconClickListener: OnTopBarIconClickListener? = null
    private var viewPager: ViewPager? = null
    private var attached = false

    constructor(context: Context) : this(context, null)
    // Each constructor inflates the layout into this bar, which makes mDiscoverTab and
    // uiSearchTopBarActionContainer available.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_top_bar, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defstyle: Int) : super(context, attrs, defstyle) {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_top_bar, this, true)
    }

    // Runs when the bar is inflated from a layout and sets the initial icons from the selection
    // the tab read from XML.
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (mDiscoverTab.isLeftSelected()) {
            showLeftState()
        } else {
            showRightState()
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // 未附加时由 onAttachedToWindow 负责注册监听
        if (attached) this.viewPager?.addOnPageChangeListener(this)
    }

    // These setters pass their values to the tab bar unchanged.
    fun setTextSelectSize(textSize: Int) {
        mDiscoverTab.setTextSelectSize(textSize)
    }

    fun setTextNormalSize(textSize: Int) {
        mDiscoverTab.setTextNormalSize(textSize)
    }

    fun setTextSelectColor(textColor: Int) {
        mDiscoverTab.setTextSelectColor(textColor)
    }

    fun setTextNormalColor(textColor: Int) {
        mDiscoverTab.setTextNormalColor(textColor)
    }

    fun setTextLeft(@StringRes resId: Int) {
        mDiscoverTab.setTextLeft(resId)
    }

    fun setTextLeft(text: String) {
        mDiscoverTab.setTextLeft(text)
    }

    fun setTextRight(text: String) {
        mDiscoverTab.setTextRight(text)
    }

    fun setTextRight(@StringRes resId: Int) {
        mDiscoverTab.setTextRight(resId)
    }

    fun setBorderLineColor(@ColorInt color: Int) {
        mDiscoverTab.setBorderLineColor(color)
    }

    fun setBorderWidth(borderWidth: Int) {
        mDiscoverTab.setBorderWidth(borderWidth)
    }

    fun setOnIconClickListener(listener: OnTopBarIconClickListener?) {
        iconClickListener = listener
    }

    // Setting currentItem makes the pager report onPageSelected when the page changes, and that
    // call updates the tab and the icons.
    override fun onLeftTabClick() {
        viewPager?.currentItem = TopBarModes.modeDefault
    }

    override fun onRightTabClick() {
        viewPager?.currentItem = TopBarModes.modeSingle
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        mDiscoverTab.setOnTabClickListener(this)
        viewPager?.addOnPageChangeListener(this)
        // a page selected before the bar was attached (the fragment's onViewCreated) is shown now
        viewPager?.let { onPageSelected(it.currentItem) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        mDiscoverTab.setOnTabClickListener(null)
        viewPager?.removeOnPageChangeListener(this)
        // Dropped on detach, so the icon listener has to be set again after reattaching.
        iconClickListener = null
    }

    // Any position other than modeDefault shows the right-hand state.
    override fun onPageSelected(position: Int) {
        if (position == TopBarModes.modeDefault) {
            showLeftState()
        } else {
            showRightState()
        }
    }

    private fun showLeftState() {
        mDiscoverTab.setIsLeftSelected(true)
        // Clearing first keeps repeated page selections from stacking icons.
        uiSearchTopBarActionContainer.removeAllViews()
        createSearchIcon().setOnClickListener {
            iconClickListener?.onLeftSearchClick(it)
        }
    }

    private fun showRightState() {
        mDiscoverTab.setIsLeftSelected(false)
        uiSearchTopBarActionContainer.removeAllViews()
        createSearchIcon().setOnClickListener {
            iconClickListener?.onRightSearchClick(it)
        }
        // The right state adds the add action after the search icon and, if the hosting context
        // implements IconChangeInterface, calls showIconDiscover.
        uiSearchTopBarActionContainer.addView(createAddAction())
        if (context is IconChangeInterface) {
            (context as IconChangeInterface).showIconDiscover()
        }
    }

    private fun createAddAction(): View {
        val view = UIActionView(context).setIconResource(R.drawable.dicover_nav_add).setOnClickAction {
            iconClickListener?.onAddClick(it)
        } as View
        return view
    }

    // Adds a square image sized by dpToPx of 24 and vertically centred by RelativeLayout rules to
    // the container itself, so callers only attach its click listener.
    private fun createSearchIcon(): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_search_acb)
        val width = dpToPx(context, 24f)
        val height = dpToPx(context, 24f)
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        imageView.layoutParams = layoutParams
        uiSearchTopBarActionContainer.addView(imageView)
        return imageView
    }

    // Only completed page selections update the bar; scroll progress and scroll state are ignored.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Each callback receives the icon view that was clicked.
    interface OnTopBarIconClickListener {
        fun onLeftSearchClick(view: View)
        fun onRightSearchClick(view: View)
        fun onAddClick(view: View)
    }
}
