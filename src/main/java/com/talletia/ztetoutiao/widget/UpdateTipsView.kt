/*
 * A TextView banner for short notices about new-item counts or a lost network connection. It hides
 * itself after a delay. Every constructor styles it and sets it GONE. The show methods then make
 * it VISIBLE and post the shared hideTask on the view's Handler. Because getHandler() is null
 * while the view is detached, the timed calls do nothing before attach. onDetachedFromWindow
 * removes any pending hide.
 */
package com.talletia.ztetoutiao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talletia.ztetoutiao.R

class UpdateTipsView : TextView{
    constructor(context: Context) : super(context) {
        // A colour resource passed to getDrawable gives a plain colour fill.
        background = ContextCompat.getDrawable(context, R.color.update_tips_background)
        // This setter takes scaled pixels, so the text is 14 sp.
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.update_tips_text_color))
        gravity = Gravity.CENTER
        // A new view is VISIBLE, so this sets it GONE.
        hide()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        background = ContextCompat.getDrawable(context, R.color.update_tips_background)
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.update_tips_text_color))
        gravity = Gravity.CENTER
        hide()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        background = ContextCompat.getDrawable(context, R.color.update_tips_background)
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.update_tips_text_color))
        gravity = Gravity.CENTER
        hide()
    }

    fun showUpdateCount(count: Int) {
        val format = context.getString(R.string.zte_news_update_tips_text)
        // The count is passed as a string, so the format resource must take it with a string
        // placeholder.
        val str = String.format(format, count.toString())
        text = str
        showDelayed()
    }

    fun showNoNetwork(){
        text = context.getString(R.string.zte_news_not_network_error_str)
        // When the banner is already showing, the pending hide is cancelled and reposted, so the
        // message stays a full 2000 ms from this call.
        if(visibility == VISIBLE){
            handler?.removeCallbacks(hideTask)
            handler?.postDelayed(hideTask, 2000)
        }else {
            showAndScheduleHide()
        }
    }

    fun showDelayed() {
        // Only a GONE banner is scheduled. If it is already showing, only the text changes and the
        // running hide timer stays.
        if(visibility == GONE){
            // Appears after 500 ms and hides 1000 ms after that.
            handler?.postDelayed({
                visibility = VISIBLE
                handler?.postDelayed(hideTask, 1000)
            }, 500)
        }
    }

    fun showAndScheduleHide(){
        // Does nothing while the banner is VISIBLE, so no second hide is posted.
        if(visibility == GONE){
            visibility = VISIBLE
            handler?.postDelayed(hideTask, 2000)
        }
    }

    fun hide() {
        // Only VISIBLE changes to GONE; an INVISIBLE banner is left as it is.
        if (visibility == VISIBLE) {
            visibility = GONE
        }
    }

    /**
     * Public lambda that hideTask wraps; calling it hides the banner immediately.
     */
    val hideRunnable:()->Unit = {
        this.hide()
    }

    // A single instance, so removeCallbacks finds the one that was posted
    private val hideTask = Runnable { hideRunnable() }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes a pending hide so it does not run after the view has left the window.
        handler?.removeCallbacks(hideTask)
    }
}
