/*
 * A clickable bar, inflated from a single-item layout, that forwards taps on its add icon and its
 * search button to a DiscoverTopBar.OnTopBarIconClickListener. The two DiscoverFeatures search
 * flags decide which search callback fires and whether the search button shows at all. The add
 * icon is revealed once the space-menu flag is set: at once if the bar is attached, otherwise on
 * the next attach. The listener is dropped on detach, so it has to be set again after the bar is
 * reattached.
 */
package com.talletia.ztediscover.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talletia.ztediscover.DiscoverFeatures
import com.talletia.ztediscover.R

class SingleItemTopBar : LinearLayout {
    private var iconClickListener: DiscoverTopBar.OnTopBarIconClickListener? = null
    private var iconShown = false
    private var spaceMenuSet = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defstyle: Int) : super(context, attrs, defstyle) {
        isClickable = true

        LayoutInflater.from(this.context).inflate(R.layout.layout_menu_single_item, this, true)

        val icon = findViewById<ImageView>(R.id.mIconAdd)
        // The icon lookup is null-checked, so a layout without mIconAdd simply has no add action.
        if (null != icon) {
            icon.setOnClickListener {
                iconClickListener?.onAddClick(it)
            }
        }

        // Space search takes priority over headline search. With neither flag enabled, a tap does
        // nothing.
        findViewById<TextView>(R.id.mSearchButton).setOnClickListener {
            if (DiscoverFeatures.isSpaceSearchEnabled()) {
                iconClickListener?.onRightSearchClick(it)
            } else if (DiscoverFeatures.isHeadlineSearchEnabled()) {
                iconClickListener?.onLeftSearchClick(it)
            }
        }

        // INVISIBLE rather than GONE keeps the button's space in the bar's layout.
        if (!DiscoverFeatures.isSpaceSearchEnabled() && !DiscoverFeatures.isHeadlineSearchEnabled()) {
            findViewById<TextView>(R.id.mSearchButton).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.mSearchButton).visibility = View.VISIBLE
        }
    }

    fun setOnIconClickListener(listener: DiscoverTopBar.OnTopBarIconClickListener?) {
        iconClickListener = listener
    }

    fun setIsPaceMenuSeted(isSpaceSeted: Boolean) {
        spaceMenuSet = isSpaceSeted
        // Before attach only the flag is stored, and onAttachedToWindow applies it later.
        if (!isAttachedToWindow) {
            return
        }

        // Passing false only records the flag; it does not hide an icon that is already visible.
        if (spaceMenuSet) {
            iconShown = true
            val icon = findViewById<ImageView>(R.id.mIconAdd)
            if (icon != null) {
                icon.visibility = View.VISIBLE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // iconShown is set only in setIsPaceMenuSeted, so this branch handles a flag that was
        // stored while the bar was detached.
        if (!iconShown && spaceMenuSet) {
                val icon = findViewById<ImageView>(R.id.mIconAdd)
                if (icon != null) {
                    icon.visibility = View.VISIBLE
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // After this, taps are ignored until setOnIconClickListener is called again.
        iconClickListener = null
    }
}
