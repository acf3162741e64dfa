/*
 * An icon action button that inflates its own layout into itself and implements ActionBuilder, so
 * the icon and click action can be chained. The icon and red-point views are looked up by id on
 * every call.
 */
package cn.com.talletia.zui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.com.talletia.zui.R

class UIActionView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr), ActionBuilder {

    /**
     * With attachToRoot true, the inflated children become direct children of this view.
     */
    init {
        // do not handle attributes
        LayoutInflater.from(ctx).inflate(R.layout.ui_view_action_button, this, true)
    }

    fun getIconView(): ImageView {
        return findViewById(R.id.ivActionIcon)
    }

    fun getRedPointView(): TextView {
        return findViewById(R.id.tvActionRedPoint)
    }

    override fun setIconResource(@DrawableRes iconRes: Int): ActionBuilder {
        findViewById<ImageView>(R.id.ivActionIcon).setImageResource(iconRes)
        return this
    }

    /**
     * A null action is ignored, leaving any earlier listener in place.
     */
    override fun setOnClickAction(action: ((View) -> Unit)?): ActionBuilder {
        action?.let {
            setOnClickListener(ClickListenerWrapper(action))
        }
        return this
    }
}
