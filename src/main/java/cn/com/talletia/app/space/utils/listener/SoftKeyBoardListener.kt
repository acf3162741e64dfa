package cn.com.talletia.app.space.utils.listener

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard shows or hides over an activity, from the change of the
 * window's visible height; the height passed is the keyboard's.
 */
class SoftKeyBoardListener private constructor(activity: Activity) {

    interface OnSoftKeyBoardChangeListener {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    private val rootView = activity.window.decorView
    private var visibleHeight = 0
    private var listener: OnSoftKeyBoardChangeListener? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val height = r.height()
            if (visibleHeight == 0) {
                visibleHeight = height
                return@OnGlobalLayoutListener
            }
            // A change of less than 200 px is taken as a layout change, not the keyboard.
            if (visibleHeight - height > 200) {
                listener?.onKeyboardShown(visibleHeight - height)
                visibleHeight = height
            } else if (height - visibleHeight > 200) {
                listener?.onKeyboardHidden(height - visibleHeight)
                visibleHeight = height
            }
        })
    }

    companion object {
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            SoftKeyBoardListener(activity).listener = listener
        }
    }
}
