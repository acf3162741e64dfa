/*
 * Turns touches on a RecyclerView into per-item callbacks. Every event passed to
 * onInterceptTouchEvent goes into a gesture detector, and false is returned so child views still
 * get their own touches. Each detector callback finds the child view under the event and passes
 * its holder to the matching abstract hook.
 */
package cn.com.talletia.app.space.utils.listener

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns touches on a RecyclerView into item clicks, long presses and scrolls, each with the
 * view holder under the finger.
 */
abstract class OnRecyclerItemClickListener(private val recyclerView: RecyclerView) :
    RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetectorCompat(recyclerView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            // Every single tap is handled, but what the detector returns is not used by
            // onInterceptTouchEvent.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                holderAt(e)?.let { onItemClick(it) }
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                holderAt(e)?.let { onItemLongPress(it) }
            }

            // Called repeatedly during a drag, using the current event e2, so onItemScroll can
            // fire many times for one gesture.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                holderAt(e2)?.let { onItemScroll(it) }
                return false
            }
        })

    /**
     * Returns null over a gap or padding, and then no callback runs.
     */
    private fun holderAt(e: MotionEvent): RecyclerView.ViewHolder? {
        val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        return recyclerView.getChildViewHolder(child)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        gestureDetector.onTouchEvent(e)
    }

    /**
     * Requests to stop intercepting are ignored; the detector keeps receiving events.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    abstract fun onItemClick(vh: RecyclerView.ViewHolder)

    abstract fun onItemLongPress(vh: RecyclerView.ViewHolder)

    abstract fun onItemScroll(vh: RecyclerView.ViewHolder)
}
