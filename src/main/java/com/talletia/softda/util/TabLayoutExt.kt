/*
 * Turns off clipping on the TabLayout, its first child and that child's direct ViewGroup children,
 * so their drawing may extend past their bounds.
 */
package com.talletia.softda.util

import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout

fun TabLayout.closeClipChildrenExt() {
    clipChildren = false
    // Child 0 is treated as the strip; a non-ViewGroup there skips the rest.
    val tabStrip: View? = getChildAt(0)
    if (tabStrip is ViewGroup) {
        tabStrip.clipChildren = false
        tabStrip.clipToPadding = false
        for (i in 0 until tabStrip.childCount) {
            val child = tabStrip.getChildAt(i)
            if (child is ViewGroup) {
                child.clipChildren = false

                child.clipToPadding = false

            }
        }
    }
}
