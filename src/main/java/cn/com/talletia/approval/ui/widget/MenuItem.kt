package cn.com.talletia.approval.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.Scroller
import kotlin.math.abs

/**
 * Row of the to-do list that slides left to show its operation buttons. The first child is the
 * row's content and takes the row's full width; the children after it are the menu, shown by
 * a swipe to the left and hidden again by a swipe back or closeMenu().
 */
class MenuItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val scroller = Scroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false

    init {
        orientation = HORIZONTAL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount > 0) {
            // the content fills the row; the menu lies beyond its right edge
            val content = getChildAt(0)
            content.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(content.measuredHeight, MeasureSpec.EXACTLY))
        }
    }

    private fun menuWidth(): Int {
        var w = 0
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != GONE) w += child.measuredWidth
        }
        return w
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - downX) > touchSlop) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                val target = (scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth())
                scrollTo(target, 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (scrollX > menuWidth() / 2) openMenu() else closeMenu()
            }
        }
        return true
    }

    fun openMenu() {
        scroller.startScroll(scrollX, 0, menuWidth() - scrollX, 0)
        invalidate()
    }

    fun closeMenu() {
        scroller.startScroll(scrollX, 0, -scrollX, 0)
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }
}
