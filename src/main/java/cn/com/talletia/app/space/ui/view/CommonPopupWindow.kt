/*
 * A PopupWindow assembled by its Builder. create takes either an inflated layout or a given view,
 * applies size, animation, outside touch and a transparent background, then dims the host
 * activity's window to the chosen level. The callback binds the content before it is measured, so
 * a wrap-content height becomes the measured height. dismiss always restores the window to full
 * opacity.
 */
package cn.com.talletia.app.space.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A PopupWindow built from a layout: the builder sets its size, animation, the dimming of the
 * window behind it (1f = none) and a callback that binds the layout's views.
 */
class CommonPopupWindow private constructor(private val context: Context) : PopupWindow(context) {

    interface ViewInterface {
        fun getChildView(view: View?, layoutResId: Int)
    }

    private var backGroundLevel = 1f

    /**
     * Opacity is reset to 1 on every dismiss, whatever level create used.
     */
    override fun dismiss() {
        super.dismiss()
        setWindowAlpha(1f)
    }

    /**
     * Only an Activity context has a window to dim; with any other context, the dimming and its
     * reset do nothing.
     */
    private fun setWindowAlpha(level: Float) {
        (context as? Activity)?.window?.let { window ->
            val params = window.attributes
            params.alpha = level
            window.attributes = params
        }
    }

    class Builder(private val context: Context) {
        private var layoutResId = 0
        private var view: View? = null
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * -1 keeps PopupWindow's default animation.
         */
        private var animationStyle = -1
        private var backGroundLevel = 1f
        private var outsideTouchable = true
        private var listener: ViewInterface? = null

        /**
         * The two setView overloads exclude each other, and the last call wins; the view overload
         * sets layoutResId to 0.
         */
        fun setView(layoutResId: Int): Builder {
            this.layoutResId = layoutResId
            this.view = null
            return this
        }

        fun setView(view: View): Builder {
            this.view = view
            this.layoutResId = 0
            return this
        }

        fun setWidthAndHeight(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun setAnimationStyle(animationStyle: Int): Builder {
            this.animationStyle = animationStyle
            return this
        }

        fun setBackGroundLevel(level: Float): Builder {
            this.backGroundLevel = level
            return this
        }

        fun setOutsideTouchable(touchable: Boolean): Builder {
            this.outsideTouchable = touchable
            return this
        }

        fun setViewOnclickListener(listener: ViewInterface): Builder {
            this.listener = listener
            return this
        }

        fun create(): CommonPopupWindow {
            val popup = CommonPopupWindow(context)
            // A view given with setView is used as it is; otherwise layoutResId is inflated with
            // no parent.
            val content = view ?: LayoutInflater.from(context).inflate(layoutResId, null)
            popup.contentView = content
            popup.width = width
            popup.height = height
            if (animationStyle != -1) {
                popup.animationStyle = animationStyle
            }
            popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popup.isOutsideTouchable = outsideTouchable
            // Focusable, so the popup takes key input and the back key.
            popup.isFocusable = true
            popup.backGroundLevel = backGroundLevel
            // Dimming happens at create, not at show, so the window stays dimmed from this point
            // until dismiss.
            popup.setWindowAlpha(backGroundLevel)
            // The callback runs before measuring, so text or visibility it sets counts toward the
            // height. It receives layoutResId 0 when a view was given.
            listener?.getChildView(content, layoutResId)
            // Measured here so that height is known before the first show.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Only a wrap-content height is replaced; a content measuring 480 px gives a 480 px
            // popup, while exact or match-parent heights stay as set.
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                popup.height = content.measuredHeight
            }
            return popup
        }
    }
}
