/*
 * Turns raw touches on a RecyclerView into item-level drag, tap and long-press callbacks.
 * onInterceptTouchEvent feeds every event to a GestureDetectorCompat built in init with
 * DragGestureListener. It always returns false, so the RecyclerView and any drag helper still
 * receive the stream. The inner listener maps each gesture's coordinates to the child view under
 * them and passes that ViewHolder to the open hooks, which do nothing until a subclass overrides
 * them.
 */
package com.talletia.ztebigzee.utils

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description 实现拖拽和点击事件的监听器，同时向外提供条目拖动、点击和长按事件
 */
open class OnRecyclerDragItemClickListener(recyclerView: RecyclerView) : RecyclerView.OnItemTouchListener{
    private var recyclerView: RecyclerView? = null //RecyclerView实例
    private var gestureDetector //滑动事件检测器，对外提供滑动、点击和长按事件
            : GestureDetectorCompat? = null

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        //将条目拖动、点击和长按事件交给手势检测器监听
        //因为还要给RecyclerView设置条目拖拽手势监听器，所以该监听器返回false，可以继续拖动
        gestureDetector?.onTouchEvent(e)
        return false
    }

    /**
     * RecyclerView处理了滑动之后重写的方法，所以这里不会被调用到
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector?.onTouchEvent(e)
    }

    /**
     * 子类重写此方法，实现条目长按事件自定义的逻辑
     *
     * @param holder 子条目的ViewHolder
     */
    open fun onItemLongPress(holder: RecyclerView.ViewHolder?) {}

    /**
     * 子类重写此方法，实现条目点击事件自定义的逻辑
     *
     * @param holder 子条目的ViewHolder
     */
    open fun onItemClick(holder: RecyclerView.ViewHolder?) {}

    /**
     * 子类重写此方法，实现条目拖动事件自定义的逻辑
     *
     * @param holder 子条目的ViewHolder
     */
    open fun onItemDrag(holder: RecyclerView.ViewHolder?) {}

    /**
     * Empty: requests from children to stop interception are not acted on by this listener.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    /**
     * @Description 滑动事件检测类，实现用户自定义的拖动、单击、长按事件
     */
    private inner class DragGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * 监听手指按下去之后，拖动滑动条目的实现方法
         *
         * @param e1        手指的MotionEvent事件
         * @param e2        手指的MotionEvent事件
         * @param distanceX X轴移动的距离
         * @param distanceY Y轴移动的距离
         * @return true 表示消耗事件，即调用系统原来的方法
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Uses e1, the down event, so the item reported is where the drag began, not where the
            // finger is now. onItemDrag fires on every scroll step, so it repeats many times
            // within one drag.
            val childView: View? = recyclerView?.findChildViewUnder(e1.x, e1.y)
            if (childView != null) {
                val holder = recyclerView?.getChildViewHolder(childView)
                onItemDrag(holder)
            }
            return true
        }

        /**
         * 监听用户快速点击手指松开后的实现方法
         *
         * @param e MotionEvent
         * @return true 表示消耗事件，即调用系统原来的方法
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap on a gap between items finds no child and triggers no callback.
            val childView: View? = recyclerView?.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val holder = recyclerView?.getChildViewHolder(childView)
                onItemClick(holder)
            }
            return true
        }

        /**
         * 监听用户长按手指后的实现方法
         *
         * @param e MotionEvent
         */
        override fun onLongPress(e: MotionEvent) {
            // Long press resolves the item at the press position; no return value, so nothing is
            // consumed.
            val childView: View? = recyclerView?.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                val holder = recyclerView?.getChildViewHolder(childView)
                onItemLongPress(holder)
            }
        }
    }

    init {
        this.recyclerView = recyclerView
        // DragGestureListener is an inner class and reads the recyclerView field, which is why
        // that field is assigned before the detector is built.
        gestureDetector = GestureDetectorCompat(recyclerView.context, DragGestureListener())
    }
}
