/*
 * Builds a horizontal, centered menu entry with an icon followed by a multi-line title, a drawable
 * background and equal padding on all sides. The constructor creates both children once and keeps
 * them in fields. After that, setIconVisible, setIconRes, setText and setTextColor change only
 * those two children.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.talletia.ztetoutiao.R

/**
 * 菜单item view
 */
class MenuItemView : LinearLayout{

    private var titleView : TextView? = null
    private var iconView : ImageView? = null

    /**
     * The one- and two-argument constructors chain into the three-argument one, so all setup lives
     * there whether the view is created from code or from XML.
     */
    constructor(context: Context):this(context, null)
    constructor(context: Context, attr: AttributeSet?) :this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) :super(context, attr, defStyle){
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(context, R.drawable.menu_item_bg)

        titleView = TextView(context)
        val textViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        titleView?.setTextColor(ContextCompat.getColor(context, R.color.title_text_color))
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        titleView?.setLineSpacing(0f, 1.1f)

        // Turning single-line off lets a long title wrap onto several lines. With the 1.1
        // multiplier, each line is 10% taller than the font's default spacing.
        titleView?.isSingleLine = false
        titleView?.gravity = Gravity.CENTER
        titleView?.layoutParams = textViewParams

        iconView = ImageView(context)
        iconView?.setImageResource(R.drawable.ic_close_32)
        val imagViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        imagViewParams.rightMargin = dp2px(context, 2f)
        iconView?.layoutParams = imagViewParams

        // Explicit indices put the icon at position 0 and the title at 1, so in this horizontal
        // layout the icon sits left of the title. The icon's right margin is the gap between them.
        addView(iconView, 0)
        addView(titleView, 1)
        // The icon starts visible and shows the close drawable until setIconRes replaces it.
        setIconVisible(true)

        val dpInt = dp2px(context, 5f )
        this.setPadding(dpInt, dpInt, dpInt, dpInt)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setIconVisible(visible: Boolean) {
        // GONE, unlike INVISIBLE, frees the icon's width, so with the parent's center gravity the
        // title re-centers by itself.
        if (visible) {
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.GONE
        }
    }

    fun setIconRes(@DrawableRes iconRes: Int) {
        iconView?.setImageResource(iconRes)
    }

    fun setText(text: String) {
        titleView?.setText(text)

        Log.d("TAG", "childCount=$childCount")
    }

    fun setTextColor(colorInt: Int) {
        titleView?.setTextColor(colorInt)
    }
}
