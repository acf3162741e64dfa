package cn.com.talletia.zui.widgets.view

import android.view.View
import androidx.annotation.DrawableRes

/**
 * Each setter returns the builder, so calls can be chained on one instance.
 */
interface ActionBuilder {
    /**
     * Set Action Icon Resource
     */
    fun setIconResource(@DrawableRes iconRes: Int): ActionBuilder

    /**
     * onClick Callback
     * Idempotent
     * (Can be called any number of times to override previous callback)
     */
    fun setOnClickAction(action: ((View) -> Unit)?): ActionBuilder
}
