package com.chad.library.adapter.base.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Inflates [layoutResId] with this group as parent, without attaching it.
 */
fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View {
    // Passing this group lets the layout's own layout params apply; false leaves attaching the
    // view to the caller.
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
