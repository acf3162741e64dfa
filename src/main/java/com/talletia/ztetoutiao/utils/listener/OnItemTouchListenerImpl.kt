/*
 * Passes RecyclerView touch events to an optional gesture detector, so subclasses can observe taps
 * without taking events from the list.
 */
package com.talletia.ztetoutiao.utils.listener

import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

open class OnItemTouchListenerImpl : RecyclerView.OnItemTouchListener{
    private var gestureDetector: GestureDetectorCompat ?= null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(e)
        // Returning false never intercepts, so scrolling and child views still get the event.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector?.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
